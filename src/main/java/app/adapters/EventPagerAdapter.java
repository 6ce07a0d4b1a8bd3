/*
 * A PagerAdapter fed by an Observable of ListItem, read through items. If the listener, cast to
 * EventActivity, gives a positive layout id for an item, a fresh layout is inflated, data-bound
 * and handed that item. Otherwise the item's own prepared view is added as the page. Pages are
 * removed on destroy. getItemPosition always reports unchanged, so notifyDataSetChanged never
 * rebuilds pages that already exist.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.PagerAdapter;

import app.action.TargetedCallback;
import app.list.ListItem;
import app.list.ViewItem;

import com.galsavik.poslite.EventActivity;


import io.reactivex.Observable;

import java.util.List;

// PagerAdapter over list items: items with a layout id are inflated and
// data-bound, all others show their own prepared view.
public class EventPagerAdapter extends PagerAdapter {
    public List<ListItem> items;
    public ItemClickHandler listener;
    public LayoutInflater inflater;

    public EventPagerAdapter(Context context, Observable<List<ListItem>> data,
                             ItemClickHandler listener) {
        this.listener = listener;
        data.subscribe(new TargetedCallback(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be attached before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is all the check
        // needs.
        return view == object;
    }

    @SuppressLint("ResourceType")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout id is looked up twice, so getLayoutIdFor must give the same answer both
        // times. A null listener, or an id of 0 or less, falls to the branch that needs a
        // ViewItem.
        if (listener != null && ((EventActivity) listener).getLayoutIdFor(items.get(position)) > 0) {
            View view = inflater.inflate(((EventActivity) listener).getLayoutIdFor(items.get(position)),
                    container, false);
            ViewDataBinding binding = DataBindingUtil.bind(view);
            // binding variable 2 receives the item
            binding.setVariable(2, items.get(position));
            container.addView(binding.getRoot());
            return binding.getRoot();
        } else {
            // The prepared view is added without being detached, so it must not already have a
            // parent.
            container.addView(((ViewItem) items.get(position)).itemView);
            return ((ViewItem) items.get(position)).itemView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages that already exist are kept even when the list changes underneath them.
        return POSITION_UNCHANGED;
    }
}
