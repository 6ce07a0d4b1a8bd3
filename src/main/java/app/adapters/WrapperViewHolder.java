package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// View holder for the wrapper layout that hosts an item's view.
public class WrapperViewHolder extends RecyclerView.ViewHolder {
    /**
     * Binding goes through itemView, which must be the wrapper LinearLayout.
     */
    public WrapperViewHolder(View itemView) {
        super(itemView);
    }
}
