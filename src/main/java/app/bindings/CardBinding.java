/*
 * Binds a card layout with no data-driven views. One slot holds the root CardView, setVariable
 * ignores its argument and returns true, and each pass only resets dirtyFlags.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;

public class CardBinding extends CardBaseBinding {
    /**
     * The -1 lasts only until the constructor body, which runs after super() returns, replaces it
     * with 1.
     */
    public long dirtyFlags = -1;

    public CardBinding(androidx.databinding.DataBindingComponent component, View view) {
        // No id map and one slot, so only the root view is captured, at index 0.
        this(component, view, ViewDataBinding.mapBindings(component, view, 1, null, (SparseIntArray) null));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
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
            // Clearing under the lock keeps hasPendingBindings() false until invalidateAll()
            // raises bit 1 again.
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
        return true;
    }

    private CardBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        ((CardView) bindings[0]).setTag(null);
        // Registers this binding on the root so the data binding runtime can find it from the
        // view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // A single flag bit marks the initial pass, and executeBindings() only clears it.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
