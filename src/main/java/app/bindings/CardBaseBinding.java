/*
 * Abstract base that forwards component, root view and flag count unchanged to ViewDataBinding.
 */
package app.bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CardBaseBinding extends ViewDataBinding {
    public CardBaseBinding(Object component, View view, int i) {
        super(component, view, i);
    }
}
