/*
 * Maps this module's data-bound layout resource ids and root-view tags to their binding classes
 * for the data binding runtime. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP
 * into a private constant from 1 to 13. getDataBinder then checks the root view's tag against the
 * expected "layout/<name>_0" string and constructs the binding paired with that constant.
 * getLayoutId runs the other way, from tag string to layout id, through LayoutTags. The lookup
 * table, the switch and LayoutTags must list the same layouts, so adding or removing a layout
 * means editing all three.
 */
package com.galsavik.poslite;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.bindings.BannerBinding;
import app.bindings.CardBinding;
import app.bindings.DataBalanceBinding;
import app.bindings.HeadingListBinding;
import app.bindings.ItemOneBinding;
import app.bindings.ItemThreeBinding;
import app.bindings.ItemTwoBinding;
import app.bindings.LoadingScreenBinding;
import app.bindings.LogoCardBinding;
import app.bindings.MainTabsBinding;
import app.bindings.MembersListBinding;
import app.bindings.ScanPagerBinding;
import app.bindings.SplashContentBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The private constants start at 1 so that 0, which SparseIntArray.get returns for a key it
     * does not hold, can mean "not a layout of this module" in the > 0 checks below.
     */
    private static final int LAYOUT_ACTIVITYEVENTS = 1;

    private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 2;

    private static final int LAYOUT_CONTENTEVENTS = 3;

    private static final int LAYOUT_EVENTITEM = 4;

    private static final int LAYOUT_ITEMAPP = 5;

    private static final int LAYOUT_ITEMAPPLIST = 6;

    private static final int LAYOUT_ITEMBALANCE = 7;

    private static final int LAYOUT_ITEMBANNERSCROLLERHIGHLIGHER = 8;

    private static final int LAYOUT_ITEMIMAGEBANNER = 9;

    private static final int LAYOUT_ITEMVIEWPAGER = 10;

    private static final int LAYOUT_MATCHPARENTMATCHPARENTVIEW = 11;

    private static final int LAYOUT_MATCHPARENTWRAPPERVIEW = 12;

    private static final int LAYOUT_WRAPPERVIEW = 13;

    /**
     * Keys are R.layout ids and values are the private constants above, one entry per layout; the
     * capacity of 13 matches the number of entries put in the static block.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    static {
        // Filled once when the class loads, so the table is complete before any getDataBinder or
        // getLayoutId call can read it.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_events, LAYOUT_ACTIVITYEVENTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_screen, LAYOUT_ACTIVITYSPLASHSCREEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_events, LAYOUT_CONTENTEVENTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_item, LAYOUT_EVENTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app, LAYOUT_ITEMAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_app_list, LAYOUT_ITEMAPPLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_balance, LAYOUT_ITEMBALANCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_banner_scroller_highligher, LAYOUT_ITEMBANNERSCROLLERHIGHLIGHER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_image_banner, LAYOUT_ITEMIMAGEBANNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_viewpager, LAYOUT_ITEMVIEWPAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_parent_match_parent_view, LAYOUT_MATCHPARENTMATCHPARENTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.match_parent_wrapper_view, LAYOUT_MATCHPARENTWRAPPERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wrapper_view, LAYOUT_WRAPPERVIEW);
    }

    /**
     * Returns a one-element list holding the base adapters' mapper, so the runtime has that mapper
     * to consult in addition to this one.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single-root layout. An id missing from the lookup table yields 0
     * and the method returns null. For a mapped id the root view must carry a tag: a null tag
     * throws RuntimeException, and any tag other than the expected string throws
     * IllegalArgumentException naming the received tag. Example: R.layout.item_app maps to 5, the
     * tag must equal "layout/item_app_0", and a LogoCardBinding is returned.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case pairs one layout with one binding class by its place in this switch, not
            // by name, so the binding class names differ from the layout names; the tag string in
            // each case must match the one LayoutTags stores for that layout.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYEVENTS: {
                    if("layout/activity_events_0".equals(tag)) {
                        return new MainTabsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_events is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSPLASHSCREEN: {
                    if("layout/activity_splash_screen_0".equals(tag)) {
                        return new SplashContentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
                }
                case  LAYOUT_CONTENTEVENTS: {
                    if("layout/content_events_0".equals(tag)) {
                        return new LoadingScreenBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for content_events is invalid. Received: " + tag);
                }
                case  LAYOUT_EVENTITEM: {
                    if("layout/event_item_0".equals(tag)) {
                        return new MembersListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for event_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMAPP: {
                    if("layout/item_app_0".equals(tag)) {
                        return new LogoCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_app is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMAPPLIST: {
                    if("layout/item_app_list_0".equals(tag)) {
                        return new HeadingListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_app_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMBALANCE: {
                    if("layout/item_balance_0".equals(tag)) {
                        return new DataBalanceBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_balance is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMBANNERSCROLLERHIGHLIGHER: {
                    if("layout/item_banner_scroller_highligher_0".equals(tag)) {
                        return new BannerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_banner_scroller_highligher is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMIMAGEBANNER: {
                    if("layout/item_image_banner_0".equals(tag)) {
                        return new CardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_image_banner is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMVIEWPAGER: {
                    if("layout/item_viewpager_0".equals(tag)) {
                        return new ScanPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_viewpager is invalid. Received: " + tag);
                }
                case  LAYOUT_MATCHPARENTMATCHPARENTVIEW: {
                    if("layout/match_parent_match_parent_view_0".equals(tag)) {
                        return new ItemOneBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for match_parent_match_parent_view is invalid. Received: " + tag);
                }
                case  LAYOUT_MATCHPARENTWRAPPERVIEW: {
                    if("layout/match_parent_wrapper_view_0".equals(tag)) {
                        return new ItemTwoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for match_parent_wrapper_view is invalid. Received: " + tag);
                }
                case  LAYOUT_WRAPPERVIEW: {
                    if("layout/wrapper_view_0".equals(tag)) {
                        return new ItemThreeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for wrapper_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no binding variables by name.
        return null;
    }

    /**
     * Multi-root variant: a null or empty array returns null. For a mapped id only the tag of
     * views[0] is checked, and a missing tag throws RuntimeException; every other path, mapped or
     * not, returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a root tag to its layout id. A null tag or an unknown tag gives 0; for
     * example "layout/item_app_0" gives R.layout.item_app, while "layout/item_app" without the
     * "_0" suffix matches nothing and gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
        // The null check comes before unboxing because HashMap.get returns null for an absent key,
        // and unboxing that null would throw.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Holds the reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by the same tag strings that
     * getDataBinder compares against, so a tag changed here must also change in the matching
     * switch case.
     */
    public static class LayoutTags {
        public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(13);

        static {
            tagToLayoutId.put("layout/activity_events_0", com.galsavik.poslite.R.layout.activity_events);
            tagToLayoutId.put("layout/activity_splash_screen_0", com.galsavik.poslite.R.layout.activity_splash_screen);
            tagToLayoutId.put("layout/content_events_0", com.galsavik.poslite.R.layout.content_events);
            tagToLayoutId.put("layout/event_item_0", com.galsavik.poslite.R.layout.event_item);
            tagToLayoutId.put("layout/item_app_0", com.galsavik.poslite.R.layout.item_app);
            tagToLayoutId.put("layout/item_app_list_0", com.galsavik.poslite.R.layout.item_app_list);
            tagToLayoutId.put("layout/item_balance_0", com.galsavik.poslite.R.layout.item_balance);
            tagToLayoutId.put("layout/item_banner_scroller_highligher_0", com.galsavik.poslite.R.layout.item_banner_scroller_highligher);
            tagToLayoutId.put("layout/item_image_banner_0", com.galsavik.poslite.R.layout.item_image_banner);
            tagToLayoutId.put("layout/item_viewpager_0", com.galsavik.poslite.R.layout.item_viewpager);
            tagToLayoutId.put("layout/match_parent_match_parent_view_0", com.galsavik.poslite.R.layout.match_parent_match_parent_view);
            tagToLayoutId.put("layout/match_parent_wrapper_view_0", com.galsavik.poslite.R.layout.match_parent_wrapper_view);
            tagToLayoutId.put("layout/wrapper_view_0", com.galsavik.poslite.R.layout.wrapper_view);
        }
    }
}
