/*
 * Turns JSON layout definitions into Android views. The static create and the instance
 * createChildFromConfig read a node's "type" string and build the matching component subclass, and
 * each component keeps its config, the shared context JSON and the ViewGroup it attaches to.
 * render runs the subclass's buildView, optionally adds the view to the container, and then runs
 * applyProperties. applyProperties reads visibility, background, click and API actions, validators
 * and animations, subscribes to the page and config buses, and calls applyLayout for margins,
 * padding, parent rules and size. A one-shot global layout listener runs applyLayout again once
 * real sizes exist, and dimensions come from getSides and resolveDimension as dp converted to
 * pixels.
 */
package app.card;

import app.log.Timber;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galsavik.poslite.EventActivity;
import com.galsavik.poslite.cardgen.material.AppBarCard;
import com.galsavik.poslite.cardgen.material.CollapsingToolbarCard;
import com.galsavik.poslite.cardgen.material.CoordinatorLayoutCard;
import com.galsavik.poslite.cardgen.material.DrawerCard;
import com.galsavik.poslite.cardgen.material.FrameLayoutCard;
import com.galsavik.poslite.cardgen.material.NavigationViewCard;
import com.galsavik.poslite.cardgen.material.TabLayoutCard;
import com.galsavik.poslite.cardgen.material.TableCard;
import com.galsavik.poslite.cardgen.material.ToolbarCard;
import com.galsavik.poslite.utils.AppUtils;

import app.action.Action;
import app.adapters.ConfigurableWrapperAdapter;
import app.adapters.LoadingOverlay;
import app.adapters.MultiClickListener;
import app.adapters.PreferenceStore;
import app.action2.ViewActions;
import app.bus.ListNotifyAdapterBus;
import app.card2.CardValidationModel;
import app.errors.BusErrorConsumer;
import app.model.CallbackDispatcher;
import app.model.ConfigBusHolder;
import app.model.PageStateHolder;
import app.model.ItemList;
import app.ui.click.ClickHandler;
import app.ui.view.GradientBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseComponent <T extends View> {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set together with the view's own id when config has "id", so the relative and constraint
     * rules in applyLayout can refer to this view by that number.
     */
    public int viewId;
    /**
     * Null until render assigns buildView's result; getContext reads it only when container is
     * null, and almost every apply method dereferences it.
     */
    public T view;
    /**
     * The JSON node for this component, already unwrapped from any "structure" wrapper; every
     * apply method reads its keys from here.
     */
    public final JSONObject config;
    /**
     * The ViewGroup that render adds the view to and that receives the UiThreadStep post; taken
     * from parent.view or passed in directly, depending on the constructor.
     */
    public final ViewGroup container;
    /**
     * Created lazily by putValue; while it is null, getStoredValue returns null for every key.
     */
    public HashMap<String, String> valueMap;
    /**
     * Filled by Gson from the config's "validate" array during applyProperties; it stays null when
     * that key is absent.
     */
    public List<CardValidationModel> validators;

    /**
     * Built from "OnClickAction" in applyProperties before the click listener is attached.
     */
    public Action onClickAction;

    /**
     * Built from "OnSeekBarAction" in applyProperties with this component and the shared config.
     */
    public Action seekBarAction;
    /**
     * The context JSON given to the constructor; createChildFromConfig passes this one, instead of
     * the caller's extra, to several child types.
     */
    public final JSONObject sharedConfig;

    /**
     * Null for components built through the ViewGroup constructor, as create does; timer and
     * onNormalRun actions are parsed against this value.
     */
    public final ContainerElement parent;

    /**
     * After applyProperties it holds the animators of the last "animationSet" step only, because
     * each step replaces the list.
     */
    public List<Animator> animators;
    /**
     * Overwritten for each step, so it ends up as the last step's set; the steps themselves are
     * kept inside animatorSet.
     */
    public AnimatorSet stepAnimatorSet;
    /**
     * Plays every step set one after another; startAnimations starts it only when it has at least
     * one child.
     */
    public AnimatorSet animatorSet;
    /**
     * Animators keyed by the "id" of each "anim.property" entry; the animation steps look
     * animators up by these ids.
     */
    public SparseArray<ObjectAnimator> propertyAnimators;

    /**
     * Static factory for a root node: a null definition gives null, and a missing or unknown
     * "type" falls back to TextElement because optString returns an empty string. Unlike
     * createChildFromConfig it gets a ViewGroup instead of a parent component, and the result is
     * not added to any children list.
     */
    public static BaseComponent create(JSONObject defination, JSONObject context,
                                       ViewGroup parent) throws JSONException {

        if (defination == null) return null;

        JSONObject structure;
        // Use the nested structure as config when present
        if (defination.has("structure"))
            structure = defination.optJSONObject("structure");
        else
            structure = defination;

        BaseComponent element = null;
        // Types such as ratingBar, horizontalScrollView or navigationView are handled only in
        // createChildFromConfig; here they reach the default TextElement branch.
        switch (structure.optString("type")) {

            case "linear":
                // The trailing number picks a variant of the same class: "linear" passes 0 and
                // "roundedCard" passes 1.
                element = new ContainerComponent(structure, context, parent, 0);

                break;

            case "card":
                element = new CardGroup(structure, context, parent);
                break;

            case "textView":
                element = new TextElement(structure, context, parent);
                break;

            case "textDisplay":
                element = new TextDisplayCard(structure, context, parent);
                break;

            case "constraint":
                element = new ContainerNode(structure, context, parent);
                break;

            case "image":
                element = new ImageViewCard(structure, context, parent);
                break;

            case "webView":
                element = new WebViewElement(structure, context, parent);
                break;

            case "editText":
                element = new EditTextComponent(structure, context, parent);
                break;

            case "progressBar":
                element = new CheckProgressCard(structure, context, parent);
                break;
            case "button":
                element = new ButtonCard(structure, context, parent);
                break;

            case "radioGroup":
                element = new RadioGroupNode(structure, context, parent);
                break;

            case "checkBox":
                element = new CheckBoxCard(structure, context, parent);
                break;

            case "radioButton":
                element = new RadioButtonNode(structure, context, parent);
                break;

            case "pieChart":
                element = new ProgressNode(structure, context, parent);
                break;

            case "scratchCard":
                element = new ScratchCardNode(structure, context, parent);
                break;
            case "bannerScrollView":
                element = new BannerScrollViewCard(structure, context, parent);
                break;
            case "textInput":
                element = new TextInputField(structure, context, parent);
                break;
            case "tabs":
                element = new TabLayoutCard(structure, context, parent);
                break;
            case "videoView":
                element = new VideoComponent(structure, context, parent);
                break;
            case "customEditText":
                element = new TextInputView(structure, context, parent);
                break;
            case "roundedCard":
                element = new ContainerComponent(structure, context, parent, 1);
                break;
            case "shimmer":
                element = new ShimmerListView(structure, context, parent);
                break;
            case "scrollView":
                // LayoutContainer variants here: scrollView 3, nestedScroll 1, relative 2; the
                // child factory also maps horizontalScrollView to 0.
                element = new LayoutContainer(structure, context, parent, 3);
                break;
            case "nestedScroll":
                element = new LayoutContainer(structure, context, parent, 1);
                break;
            case "relative":
                element = new LayoutContainer(structure, context, parent, 2);
                break;
            case "list":
                element = new RecyclerComponent(structure, context, parent);
                break;
            case "lottieAnimation":
                element = new AnimationRatingCard(structure, context, parent);
                break;
            case "appBar":
                element = new AppBarCard(structure, context, parent);
                break;
            case "coordinator":
                element = new CoordinatorLayoutCard(structure, context, parent);
                break;
            case "collapsingToolbar":
                element = new CollapsingToolbarCard(structure, context,
                        parent);
                break;
            case "toolbar":
                element = new ToolbarCard(structure, context, parent);
                break;
            // Both pager type names build the same PagerCard.
            case "viewPager":
            case "viewPager2":
                element = new PagerCard(structure, context, parent);
                break;
            case "tableLayout":
                element = new TableCard(structure, context, parent);
                break;
            case "frame":
                element = new FrameLayoutCard(structure, context,
                        parent);
                break;
            case "spinner":
                element = new SpinnerCard(structure, context, parent);
                break;
            case "drawer":
                element = new DrawerCard(structure, context, parent);
                break;
            case "swipeRefreshLayout":
                element = new SwipeRefreshCard(structure, context,
                        parent);
                break;
            case "signSeekBar":
                element = new SeekBarView(structure, context, parent);
                break;
            case "expandableList":
                element = new ExpandableListCard(structure, context,
                        parent);
                break;
            default:
                // Any type string with no case of its own, including the empty one, is rendered as
                // a TextElement.
                element = new TextElement(structure, context, parent);
                break;
        }
        return element;
    }

    /**
     * Takes its container from parent.view, so the parent's view has to exist and be a ViewGroup
     * before a child is constructed; getContext is called here and reads that container.
     */
    public BaseComponent(JSONObject config, JSONObject context,
                  ContainerElement parent) {

        this.config = config;
        this.sharedConfig = context;
        this.parent = parent;
        this.container = (ViewGroup) parent.view;
        new LoadingOverlay(config, getContext());
    }

    /**
     * Used for root components: no parent component, only the ViewGroup the view goes into.
     */
    public BaseComponent(JSONObject config, JSONObject context,
                  ViewGroup container) {

        this.config = config;
        this.sharedConfig = context;
        this.parent = null;
        this.container = container;
        new LoadingOverlay(config, getContext());
    }

    // Adds a child component to this container
    public BaseComponent createChild(JSONObject config) throws JSONException {

        // The cast means only ContainerElement subclasses can call this; children get a null extra
        // as their context JSON.
        return createChildFromConfig(config, null, (ContainerElement) this);
    }

    /**
     * Same as createChild but hands extra to the child; several child types ignore it and take
     * this component's sharedConfig instead.
     */
    public BaseComponent createChildWithExtra(JSONObject config, JSONObject extra) throws JSONException {

        return createChildFromConfig(config, extra, (ContainerElement) this);
    }

    /**
     * Builds one child and appends it to parent.children; the child is only constructed here, and
     * rendering it is left to the caller. A null childConfig returns the parent itself, so callers
     * cannot tell from the result alone that no child was made.
     */
    public BaseComponent createChildFromConfig(JSONObject childConfig, JSONObject extra,
                                      ContainerElement parent) throws JSONException {
        BaseComponent child = null;
        if (childConfig == null)
            return parent;

        // A wrapper is unwrapped only when it has no "type" of its own; a node with both keys
        // keeps its top-level fields.
        if (childConfig.has("structure") && !childConfig.has("type"))
            childConfig = childConfig.getJSONObject("structure");

        // getString throws JSONException when "type" is missing, so unlike create there is no
        // fallback for a node without a type.
        switch (childConfig.getString("type")) {
            case "linear":
                child = new ContainerComponent(childConfig, extra,
                        parent, 0);
                break;

            case "roundedCard":
                child = new ContainerComponent(childConfig, extra,
                        parent, 1);
                break;
            case "card":
                child = new CardGroup(childConfig, extra, parent);
                break;
            case "textView":
                child = new TextElement(childConfig, extra, parent);
                break;
            case "textDisplay":
                child = new TextDisplayCard(childConfig, extra, parent);
                break;
            case "image":
                child = new ImageViewCard(childConfig, extra, parent);
                break;
            case "webView":
                child = new WebViewElement(childConfig, extra, parent);
                // Registers the new web element on the hosting activity's webHolder; a later
                // webView child replaces the earlier registration.
                ViewActions.findActivity(getContext()).webHolder = (WebViewElement) child;
                break;
            case "editText":
                child = new EditTextComponent(childConfig, extra, parent);
                break;
            case "button":
                child = new ButtonCard(childConfig, extra, parent);
                break;

            case "progressBar":
                // progressBar and checkedTextView share CheckProgressCard, with variant 1 and 0;
                // progressBar receives sharedConfig rather than extra.
                child = new CheckProgressCard(childConfig, sharedConfig, parent, 1);
                break;
            case "radioGroup":
                child = new RadioGroupNode(childConfig, extra, parent);
                break;

            case "checkBox":
                child = new CheckBoxCard(childConfig, extra, parent);
                break;

            case "radioButton":
                child = new RadioButtonNode(childConfig, extra, parent);
                break;

            case "pieChart":
                child = new ProgressNode(childConfig, sharedConfig, parent);
                break;
            case "constraint":
                // constraint and seekbarLayout share ContainerNode, with variant 0 and 1.
                child = new ContainerNode(childConfig, extra, parent, 0);
                break;
            case "seekbarLayout":
                child = new ContainerNode(childConfig, extra, parent, 1);
                break;
            case "seekbarIndicator":
                child = new ProgressRingView(childConfig, extra, parent);
                break;
            case "bannerScrollView":
                child = new BannerScrollViewCard(childConfig, sharedConfig, parent);
                break;
            case "textInput":
                child = new TextInputField(childConfig, extra, parent);
                break;
            case "tabs":
                child = new TabLayoutCard(childConfig, extra, parent);
                break;
            case "videoView":
                child = new VideoComponent(childConfig, sharedConfig, parent);
                break;
            case "customEditText":
                child = new TextInputView(childConfig, sharedConfig, parent);
                break;
            case "shimmer":
                child = new ShimmerListView(childConfig, sharedConfig, parent);
                break;
            case "scrollView":
                child = new LayoutContainer(childConfig, extra, parent, 3);
                break;
            case "horizontalScrollView":
                // Variant 0 exists only on this path; create has no horizontalScrollView case.
                child = new LayoutContainer(childConfig, extra, parent, 0);
                break;
            case "nestedScroll":
                child = new LayoutContainer(childConfig, extra, parent, 1);
                break;
            case "relative":
                child = new LayoutContainer(childConfig, extra, parent, 2);
                break;
            case "list":
                child = new RecyclerComponent(childConfig, extra, parent);
                break;
            case "lottieAnimation":
                // lottieAnimation (variant 0, sharedConfig) and ratingBar (variant 1, extra) share
                // AnimationRatingCard.
                child = new AnimationRatingCard(childConfig, sharedConfig, parent, 0);
                break;
            case "ratingBar":
                child = new AnimationRatingCard(childConfig, extra, parent, 1);
                break;
            case "appBar":
                child = new AppBarCard(childConfig, extra, parent);
                break;
            case "coordinator":
                child = new CoordinatorLayoutCard(childConfig, extra, parent);
                break;
            case "collapsingToolbar":
                child = new CollapsingToolbarCard(childConfig, sharedConfig,
                        parent);
                break;
            case "toolbar":
                child = new ToolbarCard(childConfig, extra, parent);
                break;
            case "viewPager":
            case "viewPager2":
                child = new PagerCard(childConfig, extra, parent);
                break;
            case "tableLayout":
                child = new TableCard(childConfig, extra, parent);
                break;
            case "frame":
                child = new FrameLayoutCard(childConfig, sharedConfig,
                        parent);
                break;
            case "spinner":
                child = new SpinnerCard(childConfig, sharedConfig, parent);
                break;
            case "navigationView":
                child = new NavigationViewCard(childConfig, extra,
                        parent);
                break;
            case "drawer":
                child = new DrawerCard(childConfig, extra, parent);
                break;
            case "swipeRefreshLayout":
                child = new SwipeRefreshCard(childConfig, sharedConfig,
                        parent);
                break;
            case "imeiScan":
                child = new ScannerCard(childConfig, extra, parent);
                break;
            case "signSeekBar":
                child = new SeekBarView(childConfig, sharedConfig, parent);
                break;
            case "signSeekBarTop":
                child = new SignSeekBarItem(childConfig, sharedConfig, parent);
                break;
            case "expandableList":
                child = new ExpandableListCard(childConfig, extra,
                        parent);
                break;
            case "scratchCard":
                child = new ScratchCardNode(childConfig, sharedConfig, parent);
                break;
            case "checkedTextView":
                child = new CheckProgressCard(childConfig, extra, parent, 0);
                break;
            case "bottomNavigation":
                child = new BottomNavigationCard(childConfig, extra, parent);
                break;
            default:
                // Unknown types become TextElement, as in create.
                child = new TextElement(childConfig, extra, parent);
        }

        // The list is created on the first child; calling this twice with the same config appends
        // two separate components.
        if (parent.children == null)
            parent.children = new ArrayList<>();

        parent.children.add(child);

        return child;
    }

    /**
     * Reads a dp value for all four sides from name, then lets nameLeft, nameTop, nameRight and
     * nameBottom override single sides. Example: {"margin": 8, "marginLeft": 16} gives left 16 and
     * the other sides 8, each converted to pixels. Missing keys leave 0.
     */
    public final int[] getSides(String name) throws JSONException {

        int top = 0, bottom = 0, left = 0, right = 0;

        // Same value for all sides
        if (config.has(name)) {

            top = config.optInt(name);
            bottom = top;
            left = top;
            right = top;
        }

        // Override side with specific values
        if (config.has(name + "Left"))
            left = config.optInt(name + "Left");

        if (config.has(name + "Top"))
            top = config.optInt(name + "Top");

        if (config.has(name + "Right"))
            right = config.optInt(name + "Right");

        if (config.has(name + "Bottom"))
            bottom = config.optInt(name + "Bottom");

        // The order is left, top, right, bottom, which is the argument order of setMargins and
        // setPadding that the callers pass it to.
        return new int[]{dipToPxInt(left), dipToPxInt(top), dipToPxInt(right),
                dipToPxInt(bottom)};
    }
    /**
     * Subclasses create their concrete view here; render calls it first and stores the result in
     * view.
     */
    public abstract T buildView(Context context);

    public abstract boolean validateParent (ContainerElement parent);

    /**
     * Converts dp to pixels with the display density and rounds to the nearest int, e.g. 10.5 dp
     * at density 2.0 gives 21.
     */
    public int dipToPx(float dipValue) {

        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dipValue,
                        getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Integer form of dipToPx; at density 2.75, 8 dp gives 22 px after rounding.
     */
    public int dipToPxInt(int dipValue) {

        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dipValue,
                        getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Uses the scaled density, so the result also follows the user's font size setting.
     */
    public int spToPx(int sp) {
        return Math.round((TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp,
                getContext().getResources().getDisplayMetrics())));
    }

    /**
     * Prefers the container's context; with a null container it needs render to have set view
     * first.
     */
    public Context getContext() {

        if(container != null)
            return container.getContext();
        else
            return view.getContext();
    }

    /**
     * Returns the launching intent's extras when the component sits in an EventActivity with
     * extras, and otherwise a new empty Bundle, so callers never get null.
     */
    public Bundle getActivityBundle(BaseComponent e) {
        Bundle locBundle = new Bundle();

        Activity locEventActivity = ViewActions.findActivity(
                e.getContext());

        if(locEventActivity instanceof EventActivity) {

            Intent i = ((EventActivity) locEventActivity).getIntent();

            if(i!=null && i.getExtras()!= null) {
                locBundle = i.getExtras();
            }
        }
        return locBundle;
    }

    /**
     * Needs view to be built, as render does before calling it. Steps run in order and later ones
     * overwrite earlier ones: the density, height and preference rules can override "visibility",
     * and "backgroundGradient", "layerList" and "backgroundColor" replace whatever background came
     * before them.
     */
    public void applyProperties() throws JSONException {

        // Codes: 0 GONE, 1 VISIBLE, any other value INVISIBLE.
        if (config.has("visibility"))
            applyVisibilityCode(config.optInt("visibility"));

        // Visibility depending on the screen density range
        if (config.has("densityVisibility")) {
            JSONObject densityJson = config.optJSONObject("densityVisibility");
            // Both bounds are exclusive and default to 0.0 and 100.0, so a rule with no bounds
            // matches any normal density.
            double greaterThan = densityJson.optDouble("greaterThan", 0.0);
            double lowerThan = densityJson.optDouble("lowerThan", 100.0);
            int visibility = densityJson.optInt("visibility", 1);
            // Example: density 2.75 with greaterThan 2.0 and lowerThan 3.0 applies the visibility;
            // outside the range the view keeps its current visibility.
            float density = getContext().getResources().getDisplayMetrics().density;
            double densityValue = density;

            if (densityValue < lowerThan && densityValue > greaterThan)
                applyVisibility(visibility);

            String message = "Screen Density:" + density + " Greater Than:" + greaterThan
                    + " Lower Than: " + lowerThan + "Visibility: " + visibility;
            Timber.Forest.logVerbose(message, new Object[0]);
        }

        // Visibility depending on the screen height range
        if (config.has("heightVisibility")) {
            JSONObject heightJson = config.optJSONObject("heightVisibility");
            double greaterThan = heightJson.optDouble("greaterThan", 0.0);
            double lowerThan = heightJson.optDouble("lowerThan", 100000.0);
            int visibility = heightJson.optInt("visibility", 1);
            // Uses the system display height in pixels, not the context's resources; the lower
            // bound is inclusive here, unlike the density rule, so 1920 px with greaterThan 1920
            // still matches.
            int heightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
            double heightValue = heightPixels;

            if (heightValue < lowerThan && heightValue >= greaterThan)
                applyVisibility(visibility);

            String message = "Screen Height:" + heightPixels + " Greater Than:" + greaterThan
                    + " Lower Than: " + lowerThan + "Visibility: " + visibility;
            Timber.Forest.logVerbose(message, new Object[0]);
        }

        if (config.has("visibilityBasedOnPref")) {
            JSONObject prefObject = config.optJSONObject("visibilityBasedOnPref");

            int visibility = prefObject.optInt("visibility", 1);

            // The stored string is looked up under the name given in "preferenceGet".
            String prefValue = new PreferenceStore(getContext())
                    .getString(prefObject.optString("preferenceGet"));

            // "expectedValue" must match exactly, including case.
            if (prefObject.has("expectedValue")
                    && prefObject.optString("expectedValue").equals(prefValue))
                applyVisibility(visibility);

            if (prefObject.has("expectedValueArray")) {
                JSONArray expectedValueArray = prefObject.optJSONArray("expectedValueArray");
                if (expectedValueArray != null) {
                    for (int j = 0; j < expectedValueArray.length(); j++) {
                        // Each array entry is compared without case; every matching entry applies
                        // the same visibility again.
                        if (expectedValueArray.get(j).toString().equalsIgnoreCase(prefValue))
                            applyVisibility(visibility);
                    }
                }
            }
        }

        if (config.has("background")) {
            String background = config.optString("background");

            if (background.startsWith("drawable://")) {
                int resId = 0;
                try {
                    resId = getContext().getResources().getIdentifier(background.substring(11),
                            "drawable", getContext().getPackageName());
                } catch (NumberFormatException ex) {
                }
                view.setBackgroundResource(resId);
            } else if (background.matches("#[0-9A-F]+")) {
                view.setBackgroundColor(Color.parseColor(config.optString("background")));
            }
        }

        // Replaces any background set above with the drawable from GradientBuilder.
        if (config.has("backgroundGradient"))
            view.setBackground(new GradientBuilder(getContext(),
                    config.optJSONObject("backgroundGradient")).buildDrawable());

        if (config.has("layerList") && config.optBoolean("layerList")) {
            Drawable[] layers = {new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN),
                    new ColorDrawable(Color.BLUE), new ColorDrawable(Color.BLACK),
                    new ColorDrawable(Color.WHITE)};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 15, 15, 15, 0);
            view.setBackground(layerDrawable);
        }

        // A value that Color.parseColor cannot read throws IllegalArgumentException, which nothing
        // here catches.
        if (config.has("backgroundColor"))
            view.setBackgroundColor(Color.parseColor(config.optString("backgroundColor")));

        // setAlpha fades the whole view and its content, not only the background.
        if (config.has("backgroundAplha"))
            view.setAlpha((float) config.optDouble("backgroundAplha"));

        // The same int goes to viewId and the view, and other nodes' leftOf, topToBottomOf and
        // similar keys refer to views by it.
        if (config.has("id")) {
            viewId = config.optInt("id");
            view.setId(config.optInt("id"));
        }

        // View.setForeground is available on every view type only from API 23, hence the version
        // check; below that the ripple key is ignored.
        if (config.has("ripple") && config.optBoolean("ripple") && Build.VERSION.SDK_INT >= 23) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    typedValue, true);
            view.setForeground(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), typedValue.resourceId));
        }

        if (config.has("swAcceleration") && config.optBoolean("swAcceleration"))
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // When both acceleration flags are true, the hardware layer wins because it is set last.
        if (config.has("hwAcceleration") && config.optBoolean("hwAcceleration"))
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (config.has("OnClickAction")) {
            JSONObject clickJson = config.optJSONObject("OnClickAction");
            onClickAction = Action.create3(this, clickJson, sharedConfig);
            try {
                // With "buttonDelay" the click goes through MultiClickListener with that delay in
                // front of ExecuteActionClickListener; without it ClickHandler handles the click.
                // Errors while attaching are only logged.
                if (clickJson.has("buttonDelay")) {
                    int delay = clickJson.optInt("buttonDelay");
                    ExecuteActionClickListener callback = new ExecuteActionClickListener(this);
                    view.setOnClickListener(new MultiClickListener(callback, delay, getContext()));
                } else {
                    view.setOnClickListener(new ClickHandler(this));
                }
            } catch (Exception ex) {
                Timber.Forest.logDebugThrowable(ex);
            }
        }

        // OnSMS goes through the same parse, execute and subscribe path as OnAPI.
        if (config.has("OnSMS"))
            handleSmsAction(config.optJSONObject("OnSMS"));

        if (config.has("OnSeekBarAction")) {
            seekBarAction = Action.create3(this, config.optJSONObject("OnSeekBarAction"), sharedConfig);
            try {
                // Always throws; the exception is ignored
                throw null;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
        }

        // First call with isRetry false, so the OnAPI config is sent without writing a retryCount.
        callApi(-1, false);
        // Runs before the view may have a size; render calls applyLayout again after the first
        // layout pass.
        applyLayout();

        // Gson maps each entry of the "validate" array onto a CardValidationModel.
        if (config.has("validate"))
            validators = new Gson().fromJson(config.optJSONArray("validate").toString(),
                    new com.google.gson.reflect.TypeToken<List<CardValidationModel>>() {
                    }.getType());

        if (config.has("anim")) {
            JSONObject animJson = config.optJSONObject("anim");

            if (animJson.has("property")) {
                JSONArray properties = animJson.optJSONArray("property");
                propertyAnimators = new SparseArray<>();

                for (int i = 0; i < properties.length(); i++) {
                    JSONObject property = properties.optJSONObject(i);
                    // Each property entry becomes one float ObjectAnimator on this view, e.g.
                    // {"id":1,"type":"alpha","values":["0","1"],"duration":300} fades in over 300
                    // ms.
                    int id = property.optInt("id");
                    String type = property.optString("type");
                    JSONArray values = property.optJSONArray("values");
                    float[] floatValues = new float[values.length()];
                    for (int j = 0; j < values.length(); j++) {
                        // Values are read as strings and parsed, so both "0.5" and 0.5 in the JSON
                        // work; a non-number throws NumberFormatException.
                        floatValues[j] = Float.parseFloat(values.optString(j));
                    }
                    propertyAnimators.put(id, ObjectAnimator.ofFloat(view, type, floatValues)
                            .setDuration(property.optLong("duration")));
                }

                if (animJson.has("animationSet")) {
                    // Each "animationSet" entry is a step made of animators picked by id, and the
                    // steps play one after another.
                    animatorSet = new AnimatorSet();
                    JSONArray animationSets = animJson.optJSONArray("animationSet");
                    List<Animator> steps = new ArrayList<>();

                    for (int i = 0; i < animationSets.length(); i++) {
                        stepAnimatorSet = new AnimatorSet();
                        animators = new ArrayList<>();
                        JSONObject setJson = animationSets.optJSONObject(i);
                        String seqType = setJson.optString("seqType");
                        JSONArray ids = setJson.optJSONArray("ids");

                        for (int j = 0; j < ids.length(); j++) {
                            animators.add(propertyAnimators.get(ids.optInt(j)));
                        }

                        // A seqType other than "together" or "sequential" leaves that step without
                        // children, so it adds only its delay, if any.
                        if (seqType.equals("together")) {
                            stepAnimatorSet.playTogether(animators);
                        } else if (seqType.equals("sequential")) {
                            stepAnimatorSet.playSequentially(animators);
                        }

                        // The delay counts from the moment the previous step finishes, because the
                        // outer set plays the steps sequentially.
                        if (setJson.has("delay"))
                            stepAnimatorSet.setStartDelay(setJson.optLong("delay"));

                        steps.add(stepAnimatorSet);
                    }
                    animatorSet.playSequentially(steps);
                }

                // Animations start here only when "enable" is true; otherwise startAnimations has
                // to be called later.
                if (animJson.has("enable") && animJson.optBoolean("enable"))
                    startAnimations();
            }
        }

        // onNormalRun runs only when the "FirstRun" preference holds "0"; it is parsed against
        // parent, not this component.
        String firstRun = new PreferenceStore(getContext()).getString("FirstRun");
        try {
            if (firstRun.equals("0") && config.has("onNormalRun")
                    && config.optJSONObject("onNormalRun") != null) {
                Action.parse2(parent, config.optJSONObject("onNormalRun")).execute();
            }
        } catch (JSONException ex) {
            Log.e("e", "setPreferenceAction", ex);
        }

        // Does nothing unless "autoFetchOtp" is true.
        startOtpTimer();

        // With "bus": true the component also listens on the page state bus (consumer mode 0); the
        // subscription is kept in the activity's CompositeDisposable.
        if (config.has("bus") && config.optBoolean("bus")) {
            PageStateHolder pageState = PageStateHolder.getInstance();
            CardActionConsumer consumer = new CardActionConsumer(this, 0);
            ViewActions.findActivity(getContext()).disposables.add(pageState.bus.subscribe(consumer, new CallbackDispatcher(pageState), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()));
        }

        // Every component that runs applyProperties subscribes to the config bus (consumer mode
        // 1), with errors routed to BusErrorConsumer; the subscription is kept in the activity's
        // CompositeDisposable.
        io.reactivex.disposables.CompositeDisposable disposables = ViewActions.findActivity(getContext()).disposables;
        ConfigBusHolder busHolder = ConfigBusHolder.getInstance();
        CardActionConsumer consumer = new CardActionConsumer(this, 1);
        disposables.add(busHolder.bus.subscribe(consumer, BusErrorConsumer.INSTANCE, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer()));

        // applyLayout sets focusable from the same key again.
        if (config.has("focusable"))
            view.setFocusable(config.optBoolean("focusable"));

        // Posting queues UiThreadStep until after the current UI work; container must be non-null
        // here.
        container.post(new UiThreadStep(this));
        view.invalidate();
    }

    /**
     * Builds the view, adds it to the container when asked, then applies properties. Adding first
     * matters: addView gives the view default params of the container's own LayoutParams type,
     * which applyLayout checks for margins and parent rules.
     */
    public T render(Context context, boolean attachToParent) throws JSONException {

        this.view = buildView(context);

        if (attachToParent && container != null)
            container.addView(view);

        applyProperties();

        // The listener removes itself at its first call so it runs once. By then the view has a
        // size, so resolveDimension can return the measured width or height for a negative size
        // other than -1.
        if (container != null) {
            container
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {

                                @Override
                                public void onGlobalLayout() {

                                    container.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);

                                    view.invalidate();

                                    try {

                                        // A JSONException in the second pass is caught and the
                                        // rest of the callback is skipped.
                                        applyLayout();

                                        if(view instanceof ViewGroup) {
                                            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                                                View child = ((ViewGroup) view)
                                                        .getChildAt(i);
                                                child.invalidate();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        if (!TextUtils.isEmpty("e") && !TextUtils.isEmpty(e.getMessage())) {
                                            e.getMessage();
                                        }
                                    }
                                }
                            });

        }
        return view;
    }

    /**
     * Turns a "|"-separated string into Gravity flags by OR-ing each token, e.g.
     * "center_vertical|end" gives CENTER_VERTICAL | END. Unknown tokens count as START.
     */
    public int parseGravity(String value) {

        int locFinalGravity = 0;

        // Pattern.quote is needed because split takes a regex, and a bare "|" would match the
        // empty string and split between every character.
        String locGravity[] = value.split(Pattern.quote("|"));

        for (String gravity : locGravity) {

            switch (gravity.trim()) {

                case "center":
                    locFinalGravity |= Gravity.CENTER;
                    break;

                case "center_horizontal":
                    locFinalGravity |= Gravity.CENTER_HORIZONTAL;
                    break;

                case "center_vertical":
                    locFinalGravity |= Gravity.CENTER_VERTICAL;
                    break;

                case "end":
                    locFinalGravity |= Gravity.END;
                    break;

                case "right":
                    locFinalGravity |= Gravity.RIGHT;
                    break;

                case "top":
                    locFinalGravity |= Gravity.TOP;
                    break;

                case "bottom":
                    locFinalGravity |= Gravity.BOTTOM;
                    break;

                case "left":
                    locFinalGravity |= Gravity.LEFT;
                    break;

                case "start":
                default:
                    locFinalGravity |= Gravity.START;
                    break;
            }
        }
        // START is also the result when no flag was set.
        return locFinalGravity != 0 ? locFinalGravity : Gravity.START;
    }

    /**
     * Applies margins, padding, parent rules, weight, gravity, scroll and collapse settings, and
     * finally the width and height from the config. render calls it twice, so every step must give
     * the same result when repeated.
     */
    public void applyLayout() throws JSONException {

        // The branch taken depends on the LayoutParams class the container gave the view.
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();

        int[] margins = getSides("margin");

        if (layoutParam instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParam).setMargins(
                    margins[0], margins[1], margins[2], margins[3]);
        }
        else if (layoutParam instanceof RecyclerView.LayoutParams) {

            // Inside a RecyclerView the margins are moved onto new LinearLayout params only when
            // the adapter is not set yet or has matchParent; the adapter must then be a
            // ConfigurableWrapperAdapter, or the cast throws.
            if (container instanceof RecyclerView) {

                if (((RecyclerView) container).getAdapter() != null) {

                    if (((ConfigurableWrapperAdapter) ((RecyclerView) container)
                            .getAdapter()).matchParent) {

                        layoutParam = new LinearLayout.LayoutParams(
                                layoutParam.width, layoutParam.height);
                        ((LinearLayout.LayoutParams) layoutParam)
                                .setMargins(margins[0], margins[1], margins[2],
                                        margins[3]);
                    }
                } else {

                    layoutParam = new LinearLayout.LayoutParams(
                            layoutParam.width, layoutParam.height);
                    ((LinearLayout.LayoutParams) layoutParam).setMargins(
                            margins[0], margins[1], margins[2], margins[3]);
                }
            }
        } else if (layoutParam instanceof ViewGroup.MarginLayoutParams) {

            ((ViewGroup.MarginLayoutParams) layoutParam)
                    .setMargins(margins[0], margins[1], margins[2], margins[3]);
        }

        // Null params, e.g. a view that was never attached, are left for the size step at the end
        // of this method.
        if (layoutParam != null)
            view.setLayoutParams(layoutParam);

        // Padding also comes from getSides, using the "padding" keys.
        applyPadding();

        // Read again because the params may have been replaced just above.
        layoutParam = view.getLayoutParams();

        if (layoutParam instanceof RelativeLayout.LayoutParams) {

            // Make sure alignParent called before centerInParent
            if (config.has("alignParentRight") && config.optBoolean("alignParentRight"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (config.has("alignParentLeft") && config.optBoolean("alignParentLeft"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            if (config.has("alignParentTop") && config.optBoolean("alignParentTop"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (config.has("alignParentBottom") && config.optBoolean("alignParentBottom"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            if (config.has("center_vertical") && config.optBoolean("center_vertical"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.CENTER_VERTICAL);

            if (config.has("center_horizontal") && config.optBoolean("center_horizontal"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (config.has("center_in_parent") && config.optBoolean("center_in_parent"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.CENTER_IN_PARENT);

            view.setLayoutParams(layoutParam);
        }

        // Relative and constraint layout related properties
        layoutParam = view.getLayoutParams();
        // leftOf, rightOf, topOf and bottomOf take the "id" of a sibling view, as set in
        // applyProperties.
        if (layoutParam instanceof RelativeLayout.LayoutParams) {

            if (config.has("leftOf"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.LEFT_OF,
                        config.optInt("leftOf"));

            if (config.has("rightOf"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.RIGHT_OF,
                        config.optInt("rightOf"));

            if (config.has("topOf"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.ABOVE,
                        config.optInt("topOf"));

            if (config.has("bottomOf"))
                ((RelativeLayout.LayoutParams) layoutParam).addRule(RelativeLayout.BELOW,
                        config.optInt("bottomOf"));

            view.setLayoutParams(layoutParam);

        } else if (layoutParam instanceof ConstraintLayout.LayoutParams) {

            // Each value is the id of the view to constrain to;
            // ConstraintLayout.LayoutParams.PARENT_ID is 0, so a value of 0 binds to the parent.
            if (config.has("leftToLeftOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).leftToLeft = config.optInt("leftToLeftOf");

            if (config.has("rightToRightOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).rightToRight = config.optInt("rightToRightOf");

            if (config.has("startToStartOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).startToStart = config.optInt("startToStartOf");

            if (config.has("endToEndOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).endToEnd = config.optInt("endToEndOf");

            if (config.has("topToTopOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).topToTop = config.optInt("topToTopOf");

            if (config.has("bottomToBottomOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).bottomToBottom = config.optInt("bottomToBottomOf");

            if (config.has("topToBottomOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).topToBottom = config.optInt("topToBottomOf");

            if (config.has("bottomToTopOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).bottomToTop = config.optInt("bottomToTopOf");

            if (config.has("startToEndOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).startToEnd = config.optInt("startToEndOf");

            if (config.has("endToStartOf"))
                ((ConstraintLayout.LayoutParams) layoutParam).endToStart = config.optInt("endToStartOf");

            // Spread needs a true value, while packed is applied whenever the key exists, whatever
            // its value; packed is checked last and wins if both are present.
            if (config.has("chainStyleSpread")
                    && config.optBoolean("chainStyleSpread"))
                ((ConstraintLayout.LayoutParams) layoutParam).horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;

            if (config.has("chainStylePacked"))
                ((ConstraintLayout.LayoutParams) layoutParam).horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;

            // optLong drops the fraction, so a weight of 1.5 becomes 1 and 0.5 becomes 0.
            if (config.has("horizontalWeight"))
                ((ConstraintLayout.LayoutParams) layoutParam).horizontalWeight = config
                        .optLong("horizontalWeight");

            if (config.has("verticalWeight"))
                ((ConstraintLayout.LayoutParams) layoutParam).verticalWeight = config
                        .optLong("verticalWeight");

            // Only a true value is written, so false leaves the params' current value.
            if (config.has("constrainedWidth")
                    && config.optBoolean("constrainedWidth", true))
                ((ConstraintLayout.LayoutParams) layoutParam).constrainedWidth = config
                        .optBoolean("constrainedWidth");

            if (config.has("constrainedHeight")
                    && config.optBoolean("constrainedHeight", true))
                ((ConstraintLayout.LayoutParams) layoutParam).constrainedHeight = config
                        .optBoolean("constrainedHeight");

            if (config.has("dimensionRatio"))
                ((ConstraintLayout.LayoutParams) layoutParam).dimensionRatio = config
                        .optString("dimensionRatio");

            // Read through optString and parsed, so the JSON can hold the bias as a number or a
            // string; text that is not a number throws NumberFormatException.
            if (config.has("constraintVerticalBias"))
                ((ConstraintLayout.LayoutParams) layoutParam).verticalBias = Float.parseFloat(config
                        .optString("constraintVerticalBias", "0.5"));

            if (config.has("constraintHorizontalBias"))
                ((ConstraintLayout.LayoutParams) layoutParam).horizontalBias = Float.parseFloat(config
                        .optString("constraintHorizontalBias", "0.5"));

            // optLong truncates the value as well, so 2.5 becomes 2.
            if (config.has("translationZ"))
                view.setTranslationZ((float) config.optLong("translationZ", 0));

        }

        // Apply layout weight to view if present
        if (config.has("layoutWeight")) {

            layoutParam = view.getLayoutParams();

            // For LinearLayout params the weight is written into the object the view already
            // holds, which takes effect at the next layout.
            if (layoutParam instanceof LinearLayout.LayoutParams) {

                ((LinearLayout.LayoutParams) layoutParam).weight = (float) config.optDouble("layoutWeight");

            } else if(layoutParam instanceof RelativeLayout.LayoutParams)  {

                // Builds LinearLayout params with the same width, height and weight, and sets them
                // on view.getRootView() only when the view is a ViewGroup.
                LinearLayout.LayoutParams locParam = new LinearLayout.LayoutParams(
                        ((RelativeLayout.LayoutParams) layoutParam).width,
                        ((RelativeLayout.LayoutParams) layoutParam).height,
                        (float) config.optDouble("layoutWeight"));

                // Setting linear layout param in case view is a view group
                if (view instanceof ViewGroup)
                    view.getRootView().setLayoutParams(locParam);
            }
        }

        // Only LinearLayout params have a gravity field here; any other params type ignores the
        // key.
        if (config.has("layoutGravity")) {
            layoutParam = view.getLayoutParams();

            if (layoutParam instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParam).gravity = parseGravity(config
                        .optString("layoutGravity"));
                view.setLayoutParams(layoutParam);
            }
        }

        // Applied only when the view itself is a RelativeLayout.
        if (config.has("gravity")) {

            if (view instanceof RelativeLayout) {
                ((RelativeLayout) view).setGravity(parseGravity(config
                        .optString("gravity")));
            }
        }

        // Apply scroll flags to "appBarLayout"
        if (config.has("scrollFlags")) {

            // The cast throws ClassCastException unless the view sits in an AppBarLayout.
            layoutParam = (AppBarLayout.LayoutParams) view.getLayoutParams();

            // Only these two exact strings are recognised; any other value, including a different
            // order of the same words, falls back to plain scroll.
            switch (config.optString("scrollFlags")) {
                case "scroll|snap|exitUntilCollapsed":
                    ((AppBarLayout.LayoutParams) layoutParam)
                            .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    break;

                case "scroll|exitUntilCollapsed":
                    ((AppBarLayout.LayoutParams) layoutParam)
                            .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                    break;

                case "scroll":
                default:
                    ((AppBarLayout.LayoutParams) layoutParam)
                            .setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    break;
            }

            view.setLayoutParams(layoutParam);
        }

        if (config.has("layoutBehavior")) {

            // Needs CoordinatorLayout params; "scrollingView" (any case) attaches the scrolling
            // behaviour and every other value removes the behaviour.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();

            if (config.optString("layoutBehavior")
                    .equalsIgnoreCase("scrollingView")) {

                params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            } else {

                params.setBehavior(null);
            }

            view.setLayoutParams(params);
        }

        // Apply collapse mode to "collapsingToolbarLayout"
        if (config.has("collapseMode")) {

            layoutParam = (CollapsingToolbarLayout.LayoutParams) view.getLayoutParams();

            // An unrecognised mode keeps COLLAPSE_MODE_OFF.
            int value = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_OFF;

            switch (config.optString("collapseMode")) {

                case "parallax":
                    value = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX;
                    break;

                case "pin":
                    value = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN;
                    break;
            }

            ((CollapsingToolbarLayout.LayoutParams) layoutParam)
                    .setCollapseMode(value);

            view.setLayoutParams(layoutParam);
        }

        // Controls whether a touch can give this view focus.
        if (config.has("focusableOnTouch"))
            view.setFocusableInTouchMode(config
                    .optBoolean("focusableOnTouch"));


        if (config.has("focusable"))
            view.setFocusable(config.optBoolean("focusable"));

        // Width and height from the config overwrite every size set earlier. Params that already
        // exist are kept, so the margins and rules set above survive; otherwise a new plain
        // ViewGroup.LayoutParams is built, which has no margins.
        ViewGroup.LayoutParams rootLayoutParams;
        if (container != null
                && view.getLayoutParams() == null) {

            rootLayoutParams = new ViewGroup.LayoutParams(resolveDimension(view.getContext(),
                    "width"), resolveDimension(getContext(),
                    "height"));

        } else if (view.getLayoutParams() == null) {

            rootLayoutParams = new ViewGroup.LayoutParams(resolveDimension(view.getContext(),
                    "width"), resolveDimension(getContext(),
                    "height"));

        } else {

            // resolveDimension reads view.getWidth() and getHeight(); in render's second pass
            // these are the measured sizes.
            rootLayoutParams = view.getLayoutParams();
            rootLayoutParams.width = resolveDimension(view.getContext(),
                    "width");
            rootLayoutParams.height = resolveDimension(view.getContext(),
                    "height");

        }

        view.setLayoutParams(rootLayoutParams);

    }

    /**
     * Example: {"padding": 4, "paddingTop": 12} gives 4 dp left, right and bottom and 12 dp at the
     * top, all in pixels.
     */
    public void applyPadding() throws JSONException {

        int[] padding = getSides("padding");

        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    /**
     * Maps 0 to GONE, 1 to VISIBLE and any other value, e.g. 2 or -1, to INVISIBLE. It is final,
     * unlike applyVisibilityCode, which uses the same mapping for the "visibility" key and can be
     * overridden.
     */
    public final void applyVisibility (int value) {

        if (value == 0)
            view.setVisibility(View.GONE);
        else if (value == 1) {

            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Subclasses can override this to react to the "visibility" code; the base mapping matches
     * applyVisibility.
     */
    public void applyVisibilityCode(int value) {

        if (value == 0) {

            view.setVisibility(View.GONE);
        } else if (value == 1) {

            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the whole step sequence when animatorSet has children; when it exists but is empty,
     * nothing starts.
     */
    public void startAnimations() {
        AnimatorSet set = animatorSet;
        if (set != null && set.getChildAnimations() != null
                && animatorSet.getChildAnimations().size() > 0) {
            animatorSet.start();
        } else if (animatorSet == null) {
            List<Animator> list = animators;
            if (list != null && list.size() == 1) {
                animators.get(0).start();
            }
        }
    }

    /**
     * A value stored with putValue wins; ValueProvider.getValue is used only when nothing is
     * stored under key, and a null component gives null.
     */
    public String getComponentValue(BaseComponent component, String key) {
        if (component != null) {
            String value = component.getStoredValue(key);
            if (value == null && component instanceof ValueProvider) {
                return ((ValueProvider) component).getValue();
            }
            return value;
        }
        return null;
    }

    /**
     * Reads the "apiAllData" extra as a JSON object and returns the string under key, or "" when
     * the key is missing.
     */
    public String getValueFromBundle2(String key, BaseComponent e) {
        JSONObject bundleJson = null;
        String value = "";
        try {
            // When the extra is missing, the default "" reaches new JSONObject, which throws; the
            // exception is logged and "" is returned.
            String bundleValue = getActivityBundle(e).getString("apiAllData", "");
            bundleJson = new JSONObject(bundleValue);
            value = bundleJson.optString(key);

        } catch (JSONException ex) {
            Log.d("e", "getValueFromBundle: " + ex.getLocalizedMessage());
        }
        return value;
    }


    public T getView() {

        return this.view;
    }

    /**
     * A later put under the same key replaces the earlier value.
     */
    public void putValue(String key, String value) {

        if (valueMap == null)
            valueMap = new HashMap<>();

        valueMap.put(key, value);
    }

    /**
     * Returns null both for an empty store and for a missing key.
     */
    public String getStoredValue(String key) {

        // Return null when no values are stored
        if (valueMap == null) {
            return null;
        }
        return valueMap.get(key);
    }

    /**
     * Merges bundle into the launching intent, but only when e.getContext() is itself an
     * EventActivity and the intent already has extras; getActivityBundle instead goes through
     * ViewActions.findActivity.
     */
    public void putExtrasInIntent(Bundle bundle, BaseComponent e) {

        if(e.getContext() instanceof EventActivity) {

            Intent i = ((EventActivity)e.getContext()).getIntent();
            if(i!=null && i.getExtras()!= null) {
                i.putExtras(bundle);
            }
        }
	}

    /**
     * Turns config "width" or "height" into a layout size. Non-negative values are dp, so a
     * missing key reads as 0 and also takes the dp branch. -1 (MATCH_PARENT) is returned as is.
     * Any other negative, such as -2, becomes WRAP_CONTENT, except that width and height return the
     * view's current size once it is above 0. That is why render runs applyLayout again after the first
     * layout pass.
     */
    public final int resolveDimension(Context context, String name) throws JSONException {

        // Example: width 100 at density 3.0 gives 300 px; a missing key gives 0 px.
        int value = config.optInt(name);

        if (value >= 0) {
            return AppUtils.dpToPxRounded(context, value);
        }

        if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
            return value;
        }

        // Needs view to be set; before the first layout pass both sizes are 0, so this falls
        // through to WRAP_CONTENT.
        if ("width".equals(name)
                && view.getWidth() > 0) {

            return view.getWidth();

        } else if ("height".equals(name)
                && view.getHeight() > 0) {

            return view.getHeight();
        }

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Parses the JSON as an action bound to this component, executes it and subscribes. Emitted
     * values are ignored; an error is logged and its message shown by the activity's
     * showProgressToast.
     */
    public void handleSmsAction(JSONObject config) throws JSONException {
        Action action = Action.parse2(this, config);
        action.execute().subscribe(new io.reactivex.Observer<Boolean>() {
            @Override
            public void onError(Throwable e) {
                Timber.Forest.logDebugThrowable(e);
                ViewActions.findActivity(getContext()).showProgressToast(
                    e.getLocalizedMessage(), null, null);
            }

            // Results are ignored; only errors have any effect here.
            @Override
            public void onNext(Boolean result) {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs the "OnAPI" action if present; retryCount and isRetry only matter for retries.
     */
    public void callApi(int retryCount, boolean isRetry) throws JSONException {

        if (config.has("OnAPI")) {
            JSONObject apiJson = config.optJSONObject("OnAPI");

            // retryCount is written into the config's own OnAPI object, so it stays there for
            // later calls; e.g. callApi(2, true) leaves "retryCount": 2.
            if (isRetry) {
                apiJson.put("retryCount", retryCount);
            }

            handleSmsAction(apiJson);
        }
    }

    /**
     * When "addOnLayoutChange" is true, waits for the view's first layout change, then removes the
     * listener so it fires once.
     */
    public void setupLayoutListener() {
        if (config.has("addOnLayoutChange") && config.optBoolean("addOnLayoutChange")) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {

                    // Removed first so the bus message below is sent once, however often the view
                    // is laid out again.
                    view.removeOnLayoutChangeListener(this);

                    if (config.has("bus")) {

                        JSONObject busJson = config.optJSONObject("bus");
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson =
                                gsonBuilder
                                        .create();


                        // The "bus" JSON object is mapped by Gson onto ItemList.
                        final ItemList items = gson.fromJson(busJson.toString(),
                                new com.google.gson.reflect.TypeToken<ItemList>() {
                                }.getType());

                        // A non-null list is wrapped with this component and pushed to
                        // ListStateHolder's bus.
                        if (items != null) {
                            ListNotifyAdapterBus busAdapter = new ListNotifyAdapterBus(items, BaseComponent.this);
                            app.model.ListStateHolder.getInstance().bus.onNext(busAdapter);
                        }
                    }
                }
            });
        }
    }

    /**
     * With "autoFetchOtp" true, makes the view visible and runs a countdown of "millisInFuture" ms
     * that ticks every "countDownInterval" ms; text changes only when the view is a TextView.
     */
    public void startOtpTimer() {
        if (config.has("autoFetchOtp")
                && config.optBoolean("autoFetchOtp")) {
            //set text and color and font size of TextView
            String color = config.optString("color");
            // A missing textSize reads as 0, which each tick still applies to the TextView.
            int textSize = config.optInt("textSize");

            view.setVisibility(View.VISIBLE);

            // The timer starts right away and is not kept in a field.
            CountDownTimer countDownTimer = new CountDownTimer(
                    config.optLong("millisInFuture"),
                    config.optLong("countDownInterval")) {

                @Override
                public void onTick(long millisUntilFinished) {

                    //set the TextView while count time down
                    if (view instanceof TextView) {

                        try {
                            // onCountDownStart is parsed and executed again on every tick, not
                            // once.
                            Action action = Action.parse2(parent, config.optJSONObject("onCountDownStart"));
                            action.execute();
                        } catch (JSONException e) {
                            Log.e("e", "onTick", e);
                        }

                        if (config.has("otpTimerText")) {
                            Date date = new Date(millisUntilFinished);
                            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

                            // Set the date format to UTC time zone to avoid hour adjustment
                            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // Example: 95000 ms left formats as "01:35", appended to the
                            // "otpTimerText" prefix.
                            String formataedDate = formatter.format(date);

                            ((TextView) view).setText(config.optString("otpTimerText") + formataedDate);
                        }
                        // The color is applied only when non-empty; a value parseColor cannot read
                        // throws inside the tick.
                        if (!TextUtils.isEmpty(color))
                            ((TextView) view).setTextColor(Color.parseColor(color));
                        ((TextView) view).setTextSize(textSize);
                    }
                }

                @Override
                public void onFinish() {

                    //set the TextView when finish
                    if (view instanceof TextView) {

                        ((TextView) view).setText("");
                        // onFinish clears the text and then runs the "onCountDownFinish" action,
                        // parsed against parent.
                        try {
                            Action action = Action.parse2(parent, config.optJSONObject("onCountDownFinish"));
                            action.execute();
                        } catch (JSONException e) {
                            Log.e("e", "onFinish", e);
                        }
                    }
                }
            }.start();
        }
    }
}
