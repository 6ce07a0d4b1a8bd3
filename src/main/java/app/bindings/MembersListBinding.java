/*
 * Binds a members card with a title and a subtitle. setVariable(2, MembersData) checks the type
 * and raises bit 1 but keeps no reference; the constructor and invalidateAll raise bit 2. Any pass
 * with either bit set writes null to both text views, which empties them.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.galsavik.poslite.R;
import app.list.MembersData;

public class MembersListBinding extends TitleSubtitleBinding {
    public static final SparseIntArray viewIds;
    public long dirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIds = sparseIntArray;
        // Only llMembers has an id entry. Slot 0 (root CardView) and slots 1 and 2 (the text
        // views) come from binding tags.
        sparseIntArray.put(R.id.llMembers, 3);
    }

    public MembersListBinding(androidx.databinding.DataBindingComponent component, View view) {
        // Four slots: the root, the two tagged text views and llMembers.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, viewIds));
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing together means a setVariable during this pass keeps its bit for
            // the next one.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.titleView, null);
            TextViewBindingAdapter.setText(this.subtitleView, null);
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
        // the cast only checks the variable's type
        MembersData item = (MembersData) variable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Notifies listeners of property id 2 before scheduling the rebind.
        notifyPropertyChanged(2);
        requestRebind();
        return true;
    }

    private MembersListBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // TitleSubtitleBinding makes its first TextView the title, so titleView is slot 2 and
        // subtitleView is slot 1.
        super(component, view, 0, (LinearLayout) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);
        ((CardView) bindings[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }
}
