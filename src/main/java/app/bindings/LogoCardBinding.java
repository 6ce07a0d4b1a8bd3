/*
 * Binds a card with a logo image and a caption. setVariable(2, CardData) stores the item and
 * raises bit 1, while the constructor and invalidateAll raise bit 2. On any pass with either bit
 * set, executeBindings loads a fixed logo drawable and sets the caption to null, so the result
 * does not depend on the bound item.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.galsavik.poslite.CustomImageView;
import com.galsavik.poslite.R;
import app.image.ImageLoader;
import items.CardData;
import androidx.appcompat.content.res.AppCompatResources;

public class LogoCardBinding extends ItemBaseBinding {
    public long dirtyFlags = -1;
    /**
     * Slot 1, captured by its binding tag.
     */
    public final CustomImageView logoView;
    /**
     * Slot 2, captured by its binding tag.
     */
    public final TextView captionView;

    public LogoCardBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Three slots with no id map: the root CardView and the two tagged children.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, (SparseIntArray) null));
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
            dirtyFlags0 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CardData item = (CardData) this.boundData;
        // Example: the flags are 1 after setVariable or 2 after invalidateAll. Both give a nonzero
        // result with & 3, so either one triggers the image and caption update.
        if ((dirtyFlags0 & 3) != 0) {
            CustomImageView view = this.logoView;
            // The drawable is resolved from the image view's own context; the remaining arguments
            // are null, false and two zeros.
            ImageLoader.loadImage(view, AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_logo_jioposlite), null, null, null, false, 0, 0);
            // Setting null empties the caption.
            TextViewBindingAdapter.setText(this.captionView, null);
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
        // Stored before bit 1 is raised, so the next executeBindings() reads the new item.
        this.boundData = (CardData) variable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        requestRebind();
        return true;
    }

    private LogoCardBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, 3);
        ((CardView) bindings[0]).setTag(null);
        this.logoView = (CustomImageView) bindings[1];
        this.logoView.setTag(null);
        this.captionView = (TextView) bindings[2];
        this.captionView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
