/*
 * Binds a screen with a toolbar, tabs and a view pager. Its four slots are the root
 * CoordinatorLayout and the three id views, and the constructor gives the tabs and the pager to
 * PagerBinding. setVariable returns true for any id without storing anything, and each pass just
 * resets bit 1.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galsavik.poslite.R;

public class MainTabsBinding extends PagerBinding {
    /**
     * Slot number for each id; slot 0 is the root.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 1);
        sparseIntArray.put(R.id.tabs, 2);
        sparseIntArray.put(R.id.viewPager, 3);
    }

    public MainTabsBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Four slots: the root plus toolbar, tabs and viewPager.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, viewIds));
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
        // Returning true for every id reports any variable as handled, though nothing is kept.
        return true;
    }

    private MainTabsBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // PagerBinding stores the TabLayout (slot 2) as primaryView and the ViewPager (slot 3) as
        // pager.
        super(component, view, 0, (TabLayout) bindings[2], (Toolbar) bindings[1], (ViewPager) bindings[3]);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
