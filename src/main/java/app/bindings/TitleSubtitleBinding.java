/*
 * Abstract base keeping two text views: the first text argument becomes titleView and the second
 * becomes subtitleView. MembersListBinding supplies slots 2 and 1 for them.
 */
package app.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleSubtitleBinding extends ViewDataBinding {
    public final TextView subtitleView;
    public final TextView titleView;

    public TitleSubtitleBinding(Object component, View view, int i, LinearLayout linearLayout, TextView textView, TextView textView2) {
        super(component, view, i);
        this.titleView = textView;
        this.subtitleView = textView2;
    }
}
