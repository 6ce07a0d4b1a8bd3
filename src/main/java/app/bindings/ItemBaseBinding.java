/*
 * Abstract base whose boundData holds the item that subclasses store through setVariable; three of
 * the constructor arguments go to ViewDataBinding.
 */
package app.bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {
    public Object boundData;

    public ItemBaseBinding(Object component, View view, int i, int i2) {
        super(component, view, i);
    }
}
