/*
 * Abstract base for the splash screen that keeps the root LinearLayout and the first
 * ConstraintLayout as final fields.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SplashBinding extends ViewDataBinding {
    public static final int NO_FLAGS = 0;
    public final ConstraintLayout contentLayout;
    public final LinearLayout rootLayout;

    public SplashBinding(Object component, View view, int i, LinearLayout linearLayout, ImageView imageView, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ProgressBar progressBar, TextView textView, TextView textView2) {
        super(component, view, i);
        this.rootLayout = linearLayout;
        // From SplashContentBinding this is slot 1, the view captured by binding tag rather than
        // by id.
        this.contentLayout = constraintLayout;
    }
}
