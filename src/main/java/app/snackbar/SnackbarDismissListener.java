/*
 * Runs the content fade-out of a bar's exit animation. When the animation starts, t and, if
 * visible, u fade from full opacity to transparent over 180 ms with no delay. When it ends, the
 * bar's d method is called with the stored reason.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarDismissListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar snackbar;
    public final int dismissReason;

    public SnackbarDismissListener(BaseTransientBottomBar bar, int reason) {
        this.snackbar = bar;
        this.dismissReason = reason;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The reason given at construction is passed through unchanged when the animation
        // finishes.
        this.snackbar.d(this.dismissReason);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout layout = (SnackbarContentLayout) this.snackbar.d;
        layout.t.setAlpha(1.0f);
        long duration = 180L;
        long startDelay = 0L;
        layout.t.animate().alpha(0.0f).setDuration(duration).setStartDelay(startDelay).start();

        // u fades only when getVisibility() returns 0 (View.VISIBLE), so a hidden u keeps its
        // alpha.
        if (layout.u.getVisibility() == 0) {
            layout.u.setAlpha(1.0f);
            layout.u.animate()
                    .alpha(0.0f)
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .start();
        }
    }
}
