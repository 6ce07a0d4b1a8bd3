/*
 * Binds a heading over a RecyclerView. The constructor gives the list to PagerBinding as
 * primaryView and raises bit 2, and setVariable(2, RecyclerData) stores the item in pager and
 * raises bit 1. executeBindings sets up the layout manager only when bit 2 is set, and null-checks
 * the list when either bit is set.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavik.poslite.R;
import app.image.ImageLoader;
import items.RecyclerData;
import kotlin.jvm.internal.Intrinsics;

public class HeadingListBinding extends PagerBinding {
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        // Only the heading has an id entry. Slot 1, the list, is filled from its binding tag, as
        // the root is at slot 0.
        sparseIntArray.put(R.id.txtHeading, 2);
    }

    public HeadingListBinding(androidx.databinding.DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, viewIds));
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
        long dirtyFlags0;
        synchronized (this) {
            // Reading and clearing in one locked step means bits raised by setVariable during this
            // pass survive for the next.
            dirtyFlags0 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RecyclerData item = (RecyclerData) this.pager;
        // Example: after setVariable alone the flags are 1, so 1 & 3 = 1 but 1 & 2 = 0. The null
        // check runs and the layout manager is left as it was.
        long dirtyFlags1 = dirtyFlags0 & 3;
        if ((dirtyFlags0 & 2) != 0) {
            // Passes two integer resources, read from the list's own Resources, plus 0.
            ImageLoader.setupLayoutManager((RecyclerView) this.primaryView, ((RecyclerView) this.primaryView).getResources().getInteger(R.integer.rv_layout_linear), ((RecyclerView) this.primaryView).getResources().getInteger(R.integer.rv_layout_horizontal), 0);
        }
        if (dirtyFlags1 != 0) {
            // Throws NullPointerException with message "rv" if the list view is null.
            Intrinsics.checkNotNull((RecyclerView) this.primaryView, "rv");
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
        // A value that is not RecyclerData throws ClassCastException before any flag is raised.
        this.pager = (RecyclerData) variable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        requestRebind();
        return true;
    }

    private HeadingListBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (RecyclerView) bindings[1], (TextView) bindings[2]);
        ((RelativeLayout) bindings[0]).setTag(null);
        ((RecyclerView) this.primaryView).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
