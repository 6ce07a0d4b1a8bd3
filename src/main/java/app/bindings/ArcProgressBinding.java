/*
 * Abstract binding base whose constructor takes an arc progress view, two linear layouts and a
 * text view, besides the component, root view and flag count it passes to ViewDataBinding.
 */
package app.bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.widgets.ArcProgressView;

public abstract class ArcProgressBinding extends ViewDataBinding {
    public ArcProgressBinding(Object component, View view, int i, ArcProgressView arcProgressView, LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2) {
        super(component, view, i);
    }
}
