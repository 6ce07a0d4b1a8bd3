/*
 * A countdown that reschedules itself on the video screen's handler. Each run shows the remaining
 * seconds, counts down by one and reposts itself a second later. Once the count has reached zero,
 * it hides the timer, shows the close button and sets closeEnabled.
 */
package app.push;

import android.view.View;

import com.galsavik.push.notification.VideoViewOldExoActivity;

/**
 * Counts the video screen's close-icon seconds down in its timer text, one per second, then shows
 * the close button and allows back.
 */
public final class CloseRunnable implements Runnable {
    public final VideoViewOldExoActivity activity;
    public int seconds;

    public CloseRunnable(VideoViewOldExoActivity activity, int seconds) {
        this.activity = activity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // Starting with 3 shows 3, 2 and 1 one second apart, and the fourth run enables closing.
        // Starting at 0 or below enables it at once without showing the timer.
        if (seconds > 0) {
            activity.timerView.setVisibility(View.VISIBLE);
            activity.timerView.setText(String.valueOf(seconds));
            seconds--;
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.timerView.setVisibility(View.GONE);
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.closeEnabled = true;
        }
    }
}
