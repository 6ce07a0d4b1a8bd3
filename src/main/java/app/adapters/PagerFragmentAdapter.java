/*
 * A ViewPager2 adapter in which each page is an EventFragment, created on demand for a view id.
 * tabTitles comes through the Observable subscribed with a TargetedCallback, and the page count
 * follows its size. config is stored but is not handed to the pages.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.action.TargetedCallback;

import com.galsavik.poslite.EventFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;


import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

// FragmentStateAdapter whose pages follow a list of tab titles.
public class PagerFragmentAdapter extends FragmentStateAdapter {
    /**
     * Must be set before getItemCount is called, and every entry must parse as an int. "17"
     * becomes fragmentViewId 17, while non-numeric text throws NumberFormatException when that
     * page is created.
     */
    public List<String> tabTitles;
    public JSONObject config;

    public PagerFragmentAdapter(Context context, FragmentManager fm,
                                Observable<List<String>> data, ItemClickHandler listener,
                                JSONObject config, Lifecycle lifecycle) {
        super(fm, lifecycle);

        // Errors from the source have no handler here, so RxJava passes them to its global error
        // handler.
        Disposable subscription = data.subscribe(new TargetedCallback(this), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        Objects.requireNonNull(subscription, "disposable is null");
        // the subscription is kept in a fresh resource set
        new CompositeDisposable().add(subscription);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return tabTitles.size();
    }

    /**
     * Each page is an EventFragment showing the view whose id the list holds at that position.
     */
    @Override
    public Fragment createFragment(int position) {
        // A new fragment is made per call and carries only the view id in its arguments.
        // FragmentStateAdapter restores saved state by position.
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        args.putInt("fragmentViewId", Integer.parseInt(tabTitles.get(position)));
        fragment.setArguments(args);
        return fragment;
    }
}
