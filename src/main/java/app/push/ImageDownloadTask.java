/*
 * Does the blocking icon download off the main thread, then posts the helper's shared notification
 * builder and reports the message as displayed. The order is fixed: the icon, if any, goes on the
 * builder before build is called.
 */
package app.push;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.material.datepicker.b_2;

import org.json.JSONObject;

/**
 * Runs off the main thread for the audio notification: downloads the icon, posts the helper's
 * audio notification under 666 (the id its progress updates repost under) and reports it
 * displayed. A failed download posts it without the large icon.
 */
public final class ImageDownloadTask implements Runnable {
    public final PushNotificationHelper helper;
    public final String iconUrl;
    public final int notificationId;
    public final Context context;
    public final b_2 message;
    public final JSONObject json;

    public ImageDownloadTask(PushNotificationHelper helper, String iconUrl, int notificationId, Context context, b_2 message, JSONObject json) {
        this.helper = helper;
        this.iconUrl = iconUrl;
        this.notificationId = notificationId;
        this.context = context;
        this.message = message;
        this.json = json;
    }

    @Override
    public void run() {
        // A null or empty URL skips the download, and a null result from downloadBitmap also
        // leaves the icon out.
        Bitmap bitmap = iconUrl == null || iconUrl.isEmpty() ? null : helper.downloadBitmap(iconUrl);
        if (bitmap != null) {
            // The icon is set on the helper's own builder, so it stays on that builder for any
            // later build from it.
            helper.notificationBuilder.setLargeIcon(bitmap);
        }
        // Posted under the fixed id 666, not notificationId, so it replaces whatever was last
        // posted under 666.
        helper.notificationManager.notify(666, helper.notificationBuilder.build());
        // When json has no "cid", optString passes an empty string.
        helper.reportMessageDisplayed(context, message, json.optString("cid"), 5, notificationId);
    }
}
