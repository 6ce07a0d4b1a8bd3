/*
 * A CountDownTimer that ticks once per second. Each tick shows the remaining whole seconds, and
 * the finish calls openTarget.
 */
package app.push;

import android.os.CountDownTimer;

import com.galsavik.push.notification.ImageNotificationActivity;

/**
 * Shows the picture for the given time, counting down in the timer text, then opens the target.
 */
public final class ProgressTimer extends CountDownTimer {
    public final ImageNotificationActivity activity;

    public ProgressTimer(ImageNotificationActivity activity, long millis) {
        super(millis, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // When timerText is null, ticks show nothing, but onFinish still opens the target.
        if (activity.timerText != null) {
            // Rounded up: 2 001 ms left shows 3, and 1 ms left shows 1.
            activity.timerText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        activity.openTarget();
    }
}
