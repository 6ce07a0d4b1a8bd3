/*
 * One CountDownTimer for two screens that tick once per second. The constructors allow only a
 * carousel or a video screen, and the Object field is checked with instanceof to choose the
 * behaviour. The carousel counts down on screen and then lets the user close; the video screen
 * ignores the ticks and, when time runs out, releases the player and opens the target app.
 */
package app.push;

import android.os.CountDownTimer;
import android.view.View;

import com.galsavik.push.notification.CarouselViewActivity;
import com.galsavik.push.notification.VideoViewOldExoActivity;

/**
 * Carousel: counts the close-icon seconds down in the timer text, then shows the close button
 * and allows back. Video: ends playback after the capped play time and opens the target.
 */
public final class CloseTimer extends CountDownTimer {
    public final Object activity;

    public CloseTimer(CarouselViewActivity activity, long millis) {
        super(millis, 1000);
        this.activity = activity;
    }

    public CloseTimer(VideoViewOldExoActivity activity, long millis) {
        super(millis, 1000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ceiling division: 4 200 ms left gives (4200+999)/1000 = 5, and 1 ms left still shows 1,
        // so 0 never appears before onFinish. Ticks do nothing for the video screen.
        if (activity instanceof CarouselViewActivity) {
            ((CarouselViewActivity) activity).timerText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (activity instanceof CarouselViewActivity) {
            CarouselViewActivity carousel = (CarouselViewActivity) activity;
            carousel.timerText.setVisibility(View.GONE);
            carousel.closeButton.setVisibility(View.VISIBLE);
            carousel.backEnabled = true;
        } else {
            VideoViewOldExoActivity video = (VideoViewOldExoActivity) activity;
            // The player is released before launchTargetApp is called.
            video.releasePlayer();
            video.launchTargetApp();
        }
    }
}
