/*
 * Runs the content fade-in of a bar's entry animation. When the animation starts, t and, if
 * visible, u are set transparent and then fade to full opacity over 180 ms after a 70 ms delay.
 * When the animation ends, the bar's e method is called.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarShowListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar snackbar;

    public SnackbarShowListener(BaseTransientBottomBar bar) {
        this.snackbar = bar;
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationEnd(Animator animator) {
        this.snackbar.e();
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout layout = (SnackbarContentLayout) this.snackbar.d;
        layout.t.setAlpha(0.0f);
        long duration = 180L;
        // The 70 ms delay holds the content transparent briefly after the bar's own animation
        // begins, and the fade then ends 250 ms after the start.
        long startDelay = 70L;
        layout.t.animate().alpha(1.0f).setDuration(duration).setStartDelay(startDelay).start();
        if (layout.u.getVisibility() == 0) {
            layout.u.setAlpha(0.0f);
            layout.u.animate().alpha(1.0f).setDuration(duration).setStartDelay(startDelay).start();
        }
    }
}
