/*
 * Binds a banner layout whose views carry no data, so setVariable accepts anything and
 * executeBindings only clears the dirty bit. The constructor maps the root into three slots and
 * hands slots 2 and 1 to PageIndicatorBinding. It then tags the root with this binding and
 * requests the first pass.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;

public class BannerBinding extends PageIndicatorBinding {
    /**
     * Maps each layout id to its slot in the array that mapBindings returns; slot 0 is the root
     * and has no entry.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.blue_color_banner_line, 1);
        sparseIntArray.put(R.id.banner_circle, 2);
    }

    public BannerBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Three slots: the root plus the two ids in the table.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, viewIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only bit this binding uses, and any nonzero value makes
            // hasPendingBindings() true.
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
        return true;
    }

    private BannerBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // PageIndicatorBinding keeps its last view as contentView. So contentView becomes slot 1,
        // the view with id blue_color_banner_line, and not the circle in slot 2.
        super(component, view, 0, (View) bindings[2], (View) bindings[1]);
        ((RelativeLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }
}
