/*
 * Binds a list row whose one captured view is its root LinearLayout. setVariable accepts only id
 * 2, keeps the value in boundData as a ViewItem, and throws ClassCastException on other types.
 * executeBindings just resets the flags.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;
import app.list.ViewItem;

public class ItemThreeBinding extends ItemBaseBinding {
    /**
     * Replaced by 2 in the constructor body, which runs after field initializers.
     */
    public long dirtyFlags = -1;

    public ItemThreeBinding(androidx.databinding.DataBindingComponent component, View view) {
        // No id table and a single slot, so the array holds just the root at index 0.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, null, (SparseIntArray) null));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // After this reset, hasPendingBindings() stays false until invalidateAll() raises bit
            // 2.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (2 != variableId) {
            return false;
        }
        // Stored, but no dirty bit is raised, and executeBindings() never reads boundData.
        this.boundData = (ViewItem) variable;
        return true;
    }

    private ItemThreeBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // Passes 2 as the last argument, where ItemOneBinding passes 0 and ItemTwoBinding passes
        // 1.
        super(component, view, 0, 2);
        ((LinearLayout) bindings[0]).setTag(null);
        // Lets the runtime find this binding from the root view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the initial pass; executeBindings() only clears it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
