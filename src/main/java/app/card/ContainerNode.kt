/*
 * Builds a container view from JSON config, with the type field choosing between two layouts. With
 * type 0 it creates a ConstraintLayout, applies clipping, focus and focusability flags, and
 * renders every object in the "items" array as a child. With any other type it creates an
 * indicator.IndicatorStayLayout, renders the single "item" object, which must come back as an
 * indicator.SeekBarIndicator, then attaches and adds it. Config, sharedConfig, context and view
 * come from the base class. Both applyProperties and populate cast the view that buildView
 * returns, so they expect it to be of the matching type.
 */
package app.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Objects
import org.json.JSONObject

/**
 * The type picks the view and the handling in applyProperties, populate and buildView. 0 means a
 * ConstraintLayout with "items" children. Any other value means a indicator.IndicatorStayLayout that holds a single
 * "item".
 */
open class ContainerNode : ContainerElement<ViewGroup> {
    /**
     * Fixed at construction. The group constructor always sets 0, so only the parent constructor
     * can select the indicator layout.
     */
    val type: Int

    constructor(config: JSONObject?, sharedConfig: JSONObject?, group: ViewGroup?) : super(
        config,
        sharedConfig,
        group
    ) {
        type = 0
    }

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?,
        type: Int
    ) : super(config, sharedConfig, parent) {
        this.type = type
    }

    override fun applyProperties() {
       when (this.type) {
           0 -> {
               // Base properties are applied in both branches. The flags that follow only run for
               // type 0, and they are set after the base ones.
               super.applyProperties()
               // The has() guard means a missing key leaves the view's own default rather than the
               // false that optBoolean would return.
               if (config!!.has("clipToPadding")) {
                   (view as ConstraintLayout?)?.clipToPadding =
                       config!!.optBoolean("clipToPadding")
               }

               if (config!!.has("clipChildren")) {
                   (view as ConstraintLayout?)?.clipChildren = config!!.optBoolean("clipChildren")
               }

               // Codes 0 to 2 map to the ViewGroup focus constants. Codes 3 and 4 both make the view
               // not focusable (0), and 5 sets FOCUSABLE_AUTO (16). Other codes change nothing.
               if (config!!.has("setDescendantFocusability")) {
                   when (config!!.optInt("setDescendantFocusability")) {
                       0 -> (view as ConstraintLayout?)?.descendantFocusability =
                           ViewGroup.FOCUS_BLOCK_DESCENDANTS
                       1 -> (view as ConstraintLayout?)?.descendantFocusability =
                           ViewGroup.FOCUS_BEFORE_DESCENDANTS
                       2 -> (view as ConstraintLayout?)?.descendantFocusability =
                           ViewGroup.FOCUS_AFTER_DESCENDANTS
                       3 -> (view as ConstraintLayout?)?.focusable =
                           0
                       4 -> (view as ConstraintLayout?)?.focusable =
                           0
                       5 -> (view as ConstraintLayout?)?.focusable =
                           16
                       else -> {}
                   }
               }

               // Unlike the flags above, this and the next flag use !!, so a null view throws here
               // instead of being skipped.
               if (config!!.has("focusable")) {
                   (view as ConstraintLayout?)!!.isFocusable =
                       config!!.optBoolean("focusable")
               }

               if (config!!.has("isFocusableInTouchMode")) {
                   (view as ConstraintLayout?)!!.isFocusableInTouchMode =
                       config!!.optBoolean("isFocusableInTouchMode")
               }

           }
           else -> {
               super.applyProperties()
           }
       }
    }

    override fun populate() {
       when (this.type) {
           0 -> {
               if (config!!.has("items")) {
                   val items = config!!.optJSONArray("items")
                   val count = items.length()

                   for (i in 0..<count) {
                       // Entries that are not JSON objects, such as strings or nulls, are skipped
                       // and do not stop the loop.
                       if (items.optJSONObject(i) == null) {
                           continue
                       }

                       // Each child gets sharedConfig as its extra data and is rendered with true,
                       // whereas the indicator branch renders with false and adds the view itself.
                       this.createChildWithExtra(
                           items.optJSONObject(i),
                           sharedConfig
                       ).render(
                           context, true
                       )
                   }
               }
           }
           else -> {
               // The rendered "item" view is cast to indicator.SeekBarIndicator. Both it and this view must be
               // non-null, or requireNonNull throws before anything is attached.
               if (config!!.has("item")) {
                   // This local shadows the node's config, so from here on config means the "item"
                   // object.
                   val config = config!!.optJSONObject("item")
                   val indicatorStayLayout: indicator.IndicatorStayLayout?
                   val indicator: indicator.SeekBarIndicator?

                   indicatorStayLayout = view as indicator.IndicatorStayLayout?
                   indicator = createChildFromConfig(
                       config,
                       sharedConfig,
                       this
                   ).render(
                       context,
                       false
                   ) as indicator.SeekBarIndicator?
                   Objects.requireNonNull(indicatorStayLayout)
                   Objects.requireNonNull(indicator, "the seek bar wanna attach to IndicatorStayLayout can not be null value.")
                   // The indicator is passed to attachTo before it is added as a child.
                   indicatorStayLayout!!.attachTo(indicator, -2)
                   // The int argument of this addView is a child index; MATCH_PARENT is -1, which
                   // appends the indicator after any existing children.
                   indicatorStayLayout.addView(
                       indicator,
                       ViewGroup.LayoutParams.MATCH_PARENT
                   )
               }
           }
       }
    }

    override fun buildView(context: Context?): View? {
        return when (this.type) {
            // The !! means context must be non-null for type 0; the indicator branch passes it
            // through unchanged.
            0 -> ConstraintLayout(context!!)
            else -> indicator.IndicatorStayLayout(context)
        }
    }

    /**
     * Accepts any parent, including null.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
