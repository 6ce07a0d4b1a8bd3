/*
 * Meant to be posted to run once. It makes the picture screen's mCloseIconTime view visible and
 * sets backEnabled, and running it again changes nothing further.
 */
package app.push;

import android.view.View;

import com.galsavik.push.notification.ImageNotificationActivity;

/**
 * After the close-icon time: shows the close icon and allows back on the picture screen.
 */
public final class HideProgressRunnable implements Runnable {
    public final ImageNotificationActivity activity;

    public HideProgressRunnable(ImageNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mCloseIconTime.setVisibility(View.VISIBLE);
        activity.backEnabled = true;
    }
}
