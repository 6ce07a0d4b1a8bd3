/*
 * Abstract base with two constructors. Only the one taking two views sets contentView, to its
 * second view; the other leaves it null.
 */
package app.bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.viewpagerindicator.CirclePageIndicator;

public abstract class PageIndicatorBinding extends ViewDataBinding {
    public Object contentView;

    public PageIndicatorBinding(Object component, View view, int i, CirclePageIndicator circlePageIndicator) {
        super(component, view, i);
    }

    public PageIndicatorBinding(Object component, View view, int i, View view2, View view3) {
        super(component, view, i);
        this.contentView = view3;
    }
}
