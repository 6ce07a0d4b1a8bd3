/*
 * Posts an image notification from a worker thread: run downloads the picture through the helper's
 * downloadBitmap, applies a picture or text expanded style to the caller's builder, and posts it
 * under notificationId.
 */
package app.push;

import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class ImageNotificationTask implements Runnable {
    public final PushNotificationHelper helper;
    public final String imageUrl;
    public final String fullPage;
    public final NotificationCompat.Builder builder;
    public final String summary;
    public final int notificationId;
    public final NotificationManagerCompat manager;

    @Override
    public final void run() {
        Bitmap bitmap = this.helper.downloadBitmap(this.imageUrl);
        // Only "No", in any case, picks the picture style; "Yes", an empty value or anything else
        // gets the text style with the summary.
        if (this.fullPage.equalsIgnoreCase("No")) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.bigLargeIcon((Bitmap) null);
            style.bigPicture(bitmap);
            style.setSummaryText(this.summary);
            this.builder.setStyle(style);
        } else {
            NotificationCompat.BigTextStyle style1 = new NotificationCompat.BigTextStyle();
            style1.bigText(this.summary);
            this.builder.setStyle(style1);
        }

        // The notification is posted even when every download attempt failed; the large icon is
        // then null and the picture style has no picture.
        this.builder.setLargeIcon(bitmap);
        this.manager.notify(this.notificationId, this.builder.build());
    }

    public ImageNotificationTask(int notificationId, NotificationCompat.Builder builder, NotificationManagerCompat manager, PushNotificationHelper helper, String imageUrl, String fullPage, String summary) {
        this.helper = helper;
        this.imageUrl = imageUrl;
        this.fullPage = fullPage;
        this.builder = builder;
        this.summary = summary;
        this.notificationId = notificationId;
        this.manager = manager;
    }

}
