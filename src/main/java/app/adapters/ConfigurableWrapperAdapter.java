/*
 * A RecyclerView adapter whose list comes through an Observable that the constructor subscribes to
 * with a TargetedCallback. items is never assigned in this class, so it must be supplied that way
 * (or from outside) before the RecyclerView asks for a count. Each row is a wrapper layout, and at
 * bind time the item's own prepared View is moved into it. matchParent picks the wrapper layout
 * and width; fillWidth overrides both dimensions to wrap content.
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

// Variant of [WrapperAdapter] whose item views can match the parent's width
// or wrap their content in both directions.
public class ConfigurableWrapperAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null by the time getItemCount is called.
     */
    public List<ListItem> items;
    public ItemClickHandler listener;
    public LayoutInflater inflater;
    /**
     * When true, wrappers wrap content in both directions, whatever matchParent says.
     */
    public Boolean fillWidth;
    public final boolean matchParent;

    public ConfigurableWrapperAdapter(Context context,
                                      Observable data, ItemClickHandler listener) {
        // Short form: plain wrapper layout, with the width wrapping content.
        this(context,data,listener, false, false);
    }

    public ConfigurableWrapperAdapter(Context context,
                                      Observable<List<ListItem>> data, ItemClickHandler listener,
                                      boolean matchParent, boolean fillWidth) {
        this.listener = listener;
        this.matchParent = matchParent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fillWidth = fillWidth;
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
        // For a ViewItem, the view type is its view's id; otherwise it is the layout id from the
        // listener, which must then be an EventActivity. Views without an id all get View.NO_ID
        // (-1) and so share one type.
        return items.get(position) instanceof ViewItem
                ? ((ViewItem) items.get(position)).itemView.getId()
                : ((EventActivity) listener).getLayoutIdFor(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params set below alone decide the size.
        View view = matchParent ?
                inflater.inflate(R.layout.match_parent_wrapper_view, null, false) :
                inflater.inflate(R.layout.wrapper_view, null, false);
        if (fillWidth) {
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        } else {
            // Width is MATCH_PARENT only when matchParent is set, otherwise WRAP_CONTENT. Height
            // always wraps.
            view.setLayoutParams(new RecyclerView.LayoutParams(matchParent ? RecyclerView.LayoutParams.MATCH_PARENT : RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return new WrapperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WrapperViewHolder wrapperHolder = (WrapperViewHolder) holder;
        LinearLayout llroot = (LinearLayout) wrapperHolder.itemView;
        // Binding requires the item at this position to be a ViewItem.
        View childView = ((ViewItem) items.get(position)).itemView;

        // A View can have only one parent, so it is detached first. removeAllViews empties the old
        // parent entirely, not just this one child.
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeAllViews();
        }
        // Clears whatever this recycled wrapper showed for its previous position.
        llroot.removeAllViews();
        llroot.addView(((ViewItem) items.get(position)).itemView);
    }
}
