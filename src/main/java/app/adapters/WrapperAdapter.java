/*
 * A RecyclerView adapter whose list comes through an Observable subscribed with a
 * TargetedCallback. Each row is a wrapper_view sized to match the parent in both directions. At
 * bind time the item's own prepared View is moved into that wrapper. items must be set before the
 * RecyclerView asks for a count.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.action.TargetedCallback;
import app.list.ListItem;
import app.list.ViewItem;

import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.R;


import io.reactivex.Observable;

import java.util.List;

// Generic adapter that places each item's prepared view inside a
// full-size wrapper view holder.
public class WrapperAdapter extends RecyclerView.Adapter {
    public List<ListItem> items;
    /**
     * Must be an EventActivity whenever a non-ViewItem item needs a view type.
     */
    public ItemClickHandler listener = null;
    public LayoutInflater inflater;

    public WrapperAdapter(Context context, Observable<List<ListItem>> data, ItemClickHandler listener) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // Errors from the source have no handler here, so RxJava passes them to its global error
        // handler.
        data.subscribe(new TargetedCallback(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A ViewItem whose view has id 7 gets view type 7. Views without an id all share
        // View.NO_ID (-1).
        return items.get(position) instanceof ViewItem
                ? ((ViewItem) items.get(position)).itemView.getId()
                : ((EventActivity) listener).getLayoutIdFor(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.wrapper_view, null, false);
        // Each wrapper asks for the RecyclerView's full width and full height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT));
        return new WrapperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WrapperViewHolder wrapperHolder = (WrapperViewHolder) holder;
        LinearLayout llroot = (LinearLayout) wrapperHolder.itemView;
        View childView = ((ViewItem) items.get(position)).itemView;

        // A view can have only one parent, so it is detached from any earlier wrapper first. This
        // empties that old parent entirely.
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeAllViews();
        }
        llroot.removeAllViews();
        llroot.addView(((ViewItem) items.get(position)).itemView);
    }
}
