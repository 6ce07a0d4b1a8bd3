/*
 * Binds the loading screen. Seventeen slots are mapped from the root: slots 0 and 1 come from
 * binding tags and slots 2 to 16 from the id table. The constructor passes them to
 * LoadingBaseBinding, clears the tags on the two tagged views and registers this binding on the
 * root. setVariable accepts only id 2, as a ViewItem, without storing it, so passes just reset
 * dirtyFlags.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;
import app.list.ViewItem;

public class LoadingScreenBinding extends LoadingBaseBinding {
    /**
     * Id-to-slot table. Slots 0 (root RelativeLayout) and 1 (loader LinearLayout) have no entry
     * here.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.container, 2);
        sparseIntArray.put(R.id.progress, 3);
        sparseIntArray.put(R.id.progress_bar, 4);
        sparseIntArray.put(R.id.progressTitleTv, 5);
        sparseIntArray.put(R.id.loadingButton, 6);
        sparseIntArray.put(R.id.hiddenButton, 7);
        sparseIntArray.put(R.id.buttonCardBlur, 8);
        sparseIntArray.put(R.id.loadingButtonLeft, 9);
        sparseIntArray.put(R.id.hiddenView, 10);
        sparseIntArray.put(R.id.hiddenButtonLeft, 11);
        sparseIntArray.put(R.id.loadingButtonRight, 12);
        sparseIntArray.put(R.id.hiddenView2, 13);
        sparseIntArray.put(R.id.hiddenButtonRight, 14);
        sparseIntArray.put(R.id.shimmerLoaderSingle, 15);
        sparseIntArray.put(R.id.maintenanceMode, 16);
    }

    public LoadingScreenBinding(androidx.databinding.DataBindingComponent component, View view) {
        // 17 slots: the two tagged views plus the 15 ids in the table.
        this(component, view, ViewDataBinding.mapBindings(component, view, 17, null, viewIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit used, and any nonzero value reads as pending.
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
        // Returning false for other ids tells the caller this binding has no such variable.
        if (2 != variableId) {
            return false;
        }
        // the cast only checks the variable's type
        ViewItem item = (ViewItem) variable;
        return true;
    }

    private LoadingScreenBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // Arguments follow LoadingBaseBinding's parameter order, not slot order. For example
        // buttonCardBlur (8) is the CardView and maintenanceMode (16) is the fourth
        // ConstraintLayout. A view whose type differs from its cast throws ClassCastException.
        super(component, view, 0, (CardView) bindings[8], (FrameLayout) bindings[2], (RelativeLayout) bindings[0], (Button) bindings[7], (Button) bindings[11], (Button) bindings[14], (TextView) bindings[10], (TextView) bindings[13], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[9], (ConstraintLayout) bindings[12], (ConstraintLayout) bindings[16], (ConstraintLayout) bindings[3], (ProgressBar) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[1], (ConstraintLayout) bindings[15]);
        // Clears the binding tags the mapper read from slots 0 and 1.
        this.relativeLayout.setTag(null);
        this.loaderLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the initial pass. executeBindings() clears it without touching any view.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
