/*
 * Abstract base for list and tab screens. primaryView holds the RecyclerView or the TabLayout
 * depending on the constructor. pager starts as the ViewPager in the tab form and as null in the
 * list form, where HeadingListBinding later assigns it through setVariable.
 */
package app.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class PagerBinding extends ViewDataBinding {
    public Object pager;
    public final Object primaryView;

    public PagerBinding(Object component, View view, int i, RecyclerView recyclerView, TextView textView) {
        super(component, view, i);
        this.primaryView = recyclerView;
    }

    public PagerBinding(Object component, View view, int i, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        super(component, view, i);
        this.primaryView = tabLayout;
        this.pager = viewPager;
    }
}
