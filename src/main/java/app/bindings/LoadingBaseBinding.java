/*
 * Abstract base for the loading screen. Of the many views its constructor receives, it keeps four
 * as final fields, which LoadingScreenBinding fills from its mapped slots.
 */
package app.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LoadingBaseBinding extends ViewDataBinding {
    public final ConstraintLayout buttonsLayout;
    public final FrameLayout frameLayout;
    public final LinearLayout loaderLayout;
    public final RelativeLayout relativeLayout;

    public LoadingBaseBinding(Object component, View view, int i, CardView cardView, FrameLayout frameLayout, RelativeLayout relativeLayout, Button button, Button button2, Button button3, TextView textView, TextView textView2, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ProgressBar progressBar, TextView textView3, LinearLayout linearLayout, ConstraintLayout constraintLayout6) {
        super(component, view, i);
        // Slot 2, the view with id container, when built by LoadingScreenBinding.
        this.frameLayout = frameLayout;
        this.relativeLayout = relativeLayout;
        // From LoadingScreenBinding this is slot 3, the view with id progress, passed as the fifth
        // ConstraintLayout argument.
        this.buttonsLayout = constraintLayout5;
        // Slot 1 in LoadingScreenBinding, the LinearLayout captured by its binding tag.
        this.loaderLayout = linearLayout;
    }
}
