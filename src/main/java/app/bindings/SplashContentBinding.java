/*
 * Binds the splash screen. Seven slots are mapped, slots 0 and 1 from binding tags and slots 2 to
 * 6 from ids, then passed to SplashBinding, and the two views it keeps have their tags cleared.
 * Unlike the other bindings here it accepts variable id 1, as a TokenViewModel, without storing
 * it, so each pass only resets bit 2.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galsavik.poslite.R;
import app.splash.TokenViewModel;

public class SplashContentBinding extends SplashBinding {
    /**
     * Id-to-slot table; the root (0) and the content layout (1) have no entry.
     */
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        sparseIntArray.put(R.id.prgLoader, 2);
        sparseIntArray.put(R.id.imageViewLogo, 3);
        sparseIntArray.put(R.id.textViewSplash, 4);
        sparseIntArray.put(R.id.retry_header, 5);
        sparseIntArray.put(R.id.maintenanceMode, 6);
    }

    public SplashContentBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Seven slots: two tagged views and five ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, viewIds));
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
        // Any id other than 1, including 2, returns false.
        if (1 != variableId) {
            return false;
        }
        // the cast only checks the variable's type
        TokenViewModel viewModel = (TokenViewModel) variable;
        return true;
    }

    private SplashContentBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // Slots go in SplashBinding's parameter order: 0 root, 3 logo image, 1 content layout, 6
        // maintenanceMode, 2 progress bar, 5 retry_header, 4 textViewSplash.
        super(component, view, 0, (LinearLayout) bindings[0], (ImageView) bindings[3], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[6], (ProgressBar) bindings[2], (TextView) bindings[5], (TextView) bindings[4]);
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 marks the initial pass. f() reports pending work until executeBindings() clears it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
