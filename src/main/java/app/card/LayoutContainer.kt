/*
 * Builds one of four Android containers from a JSON config, chosen by an integer layout type: 0
 * gives a HorizontalScrollView, 1 a NestedScrollView, 2 a RelativeLayout and any other value a
 * ScrollView. The type is fixed at construction, and buildView, applyProperties and populate all
 * switch on it, so the three methods must agree on the same branch. applyProperties runs the base
 * class's handling first and then casts view to the class buildView produced, so the view has to
 * exist before properties are applied. populate turns each entry of the config's items array into
 * a child component and renders it straight away.
 */
package app.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import org.json.JSONObject

class LayoutContainer : ContainerElement<ViewGroup> {

    /**
     * Picks both the view class and the branch taken in every override; either constructor sets it
     * once, after the base constructor has run.
     */
    val layoutType: Int;

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ViewGroup?, layoutType: Int) : super(config, sharedConfig, parent) {
        this.layoutType = layoutType
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?, layoutType: Int) : super(config, sharedConfig, parent) {
        this.layoutType = layoutType
    }

    /**
     * Any other value, negatives included, falls through to a vertical ScrollView.
     */
    override fun buildView(context: Context): View {
        return when (layoutType) {
            0 -> HorizontalScrollView(context)
            1 -> NestedScrollView(context, null)
            2 -> RelativeLayout(context)
            else -> ScrollView(context)
        }
    }

    /**
     * Only type 1 refuses a parent, returning false for every ContainerElement; all other types
     * accept any parent.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return when(this.layoutType){
            1 -> false
            else -> true
        }
    }


    /**
     * Each branch casts with a nullable cast and ?., so a view that is still null is skipped
     * silently rather than throwing.
     */
    override fun applyProperties(){
        when(this.layoutType){
            0 ->{
                super.applyProperties()
                (view as HorizontalScrollView?)?.isFillViewport = true


                // The integer is passed to overScrollMode unchecked.
                if(config.has("overScrollMode")){
                    (view as HorizontalScrollView?)?.overScrollMode = config.optInt("overScrollMode")
                }

                // Scrollbars are only ever switched off here; a false or missing hideScrollbar
                // leaves the view's own defaults.
                if(config.has("hideScrollbar") && config.optBoolean("hideScrollbar")){
                    (view as HorizontalScrollView?)?.isVerticalScrollBarEnabled = false
                    (view as HorizontalScrollView?)?.isHorizontalScrollBarEnabled = false
                }
            }
            1 -> {
                super.applyProperties()
                // Unlike the other scroll types, fill-viewport can be configured here and defaults
                // to true when the key is absent; false leaves the NestedScrollView's default
                // rather than clearing it.
                if(config.optBoolean("isFillViewport",true)){
                    (view as NestedScrollView?)?.isFillViewport = true
                }

                if(config.has("hideScrollbar") && config.optBoolean("hideScrollbar")){
                    (view as NestedScrollView?)?.isVerticalScrollBarEnabled = false
                    (view as NestedScrollView?)?.isHorizontalScrollBarEnabled = false
                }

            }

            2 -> {
                super.applyProperties()
                // Both clip flags are written only when their key is present, so absent keys keep
                // the RelativeLayout defaults.
                if(config.has("clipToPadding")){
                    (view as RelativeLayout?)?.clipToPadding = config.optBoolean("clipToPadding")
                }
                if(config.has("clipChildren")){
                    (view as RelativeLayout?)?.clipChildren = config.optBoolean("clipChildren")
                }


                if(config.has("setDescendantFocusability") && config.optInt("setDescendantFocusability") !in 0..5){
                    (view as RelativeLayout?)?.descendantFocusability = config.optInt("setDescendantFocusability")
                }

                // For values 0–5 this sets the mapped constant instead of the raw integer written
                // just above. Values 3 and 4 map to the same constant, and any other value keeps the
                // raw integer.
                if (config.has("setDescendantFocusability")) {
                    when (config.optInt("setDescendantFocusability")) {
                        0 -> (view as RelativeLayout?)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                        1 -> (view as RelativeLayout?)?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                        2 -> (view as RelativeLayout?)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        3 -> (view as RelativeLayout?)?.focusable = View.NOT_FOCUSABLE
                        4 -> (view as RelativeLayout?)?.focusable = View.NOT_FOCUSABLE
                        5 -> (view as RelativeLayout?)?.focusable = View.FOCUSABLE_AUTO
                    }
                }

                // This runs after the focusability block, so an explicit focusable flag overrides
                // the NOT_FOCUSABLE or FOCUSABLE_AUTO set there for values 3 to 5.
                if(config.has("focusable")){
                    (view as RelativeLayout?)?.isFocusable = config.optBoolean("focusable")
                }
            }

            else -> {
                // Fill-viewport is forced on here whatever the config says, as in type 0.
                super.applyProperties()
                (view as ScrollView?)?.isFillViewport = true

                if(config.has("overScrollMode")){
                    (view as ScrollView?)?.overScrollMode = config.optInt("overScrollMode")
                }

                if(config.has("hideScrollbar") && config.optBoolean("hideScrollbar")){
                    (view as ScrollView?)?.isVerticalScrollBarEnabled = false
                    (view as ScrollView?)?.isHorizontalScrollBarEnabled = false
                }

            }
        }

    }

    /**
     * Children are built in array order and each is rendered at once with render(context, true).
     * Type 0 and the fallback pass this as the parent to createChildFromConfig, while types 1 and
     * 2 use createChildWithExtra, which takes no parent argument.
     */
    override fun populate() {
        when (this.layoutType) {
            0 -> {
                if (config.has("items")) {
                    // getJSONArray throws JSONException when items exists but is not an array,
                    // whereas type 1 and the fallback use optJSONArray and skip such a value.
                    val items = config.getJSONArray("items")

                    val len = items.length()
                    for (i in 0 until len) {
                        // optJSONObject gives null for an entry that is not an object, and that
                        // null is passed to createChildFromConfig as it stands; only type 2 skips
                        // such entries.
                        val child = createChildFromConfig(
                            items.optJSONObject(i), sharedConfig, this
                        );
                        child.render(context, true);
                    }
                }
            }
            1 -> {
                if(config.has("items")){
                    val items = config.optJSONArray("items")

                    items?.let{
                        for(elem in 0 until it.length()){
                            var layoutComponent = createChildWithExtra(it.optJSONObject(elem), sharedConfig);
                            layoutComponent.render(context, true)
                        }
                    }
                }
            }
            2 -> {
                if (config.has("items")) {
                    val items = config.getJSONArray("items")

                    val len = items.length()

                    for(i in 0 until len) {
                        // Entries such as a bare number or string are skipped here instead of
                        // being handed to the factory.
                        if (items.optJSONObject(i) != null){
                            val child = createChildWithExtra(
                                items.optJSONObject(i), sharedConfig
                            );
                            child.render(context, true);
                        }

                    }

                }
            }

            else -> {
                if(config.has("items")){
                    val items = config.optJSONArray("items")

                    items?.let{
                        for(elem in 0 until it.length()){
                            var layoutComponent = createChildFromConfig(it.optJSONObject(elem), sharedConfig, this);
                            layoutComponent.render(context, true)

                        }
                    }
                }
            }
        }

    }

}
