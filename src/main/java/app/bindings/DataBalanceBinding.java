/*
 * Binds a balance card built around an arc progress view. Five slots come from the root: the
 * CardView at 0 and the mapped ids at 1 to 4, which the constructor passes to ArcProgressBinding
 * in its own order. Only variable id 2 is accepted, as an EmptyItem, and it is not stored, so each
 * pass merely clears bit 2.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;
import com.galsavik.poslite.widgets.ArcProgressView;
import app.list.EmptyItem;

public class DataBalanceBinding extends ArcProgressBinding {
    /**
     * Slot number for each id; slot 0 is the root, which has no entry here.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.llDataBalance, 1);
        sparseIntArray.put(R.id.txtHeading, 2);
        sparseIntArray.put(R.id.arc_progress, 3);
        sparseIntArray.put(R.id.usage, 4);
    }

    public DataBalanceBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Five slots: the root plus the four mapped ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, viewIds));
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
        // Any other id returns false, telling the caller this binding has no such variable.
        if (2 != variableId) {
            return false;
        }
        // the cast only checks the variable's type
        EmptyItem item = (EmptyItem) variable;
        return true;
    }

    private DataBalanceBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // The argument order differs from slot order: arc_progress (3) goes first, then
        // llDataBalance (1), then txtHeading (2). Usage (4) is cast as the second LinearLayout, so
        // a usage view of another type throws ClassCastException here.
        super(component, view, 0, (ArcProgressView) bindings[3], (LinearLayout) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[4]);
        ((CardView) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the initial pass. executeBindings() only clears it, since no view reads data.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
