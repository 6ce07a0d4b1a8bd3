/*
 * Wraps child cards in a SwipeRefreshLayout. applyProperties colors the spinner arrow and circle
 * from config, with defaults, and passes pull-to-refresh to a CallbackDispatcher for this card.
 * populate renders each JSON object in the config's items array as a child; null entries and a
 * missing array are skipped.
 */
package app.card

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action2.ViewActions
import app.model.CallbackDispatcher
import org.json.JSONObject

class SwipeRefreshCard : ContainerElement<ViewGroup> {
    companion object {
        const val DEFAULT_INDEX6 = 0
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, group: ViewGroup?) : super(config, sharedConfig, group)

    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    override fun buildView(context: Context): View? {
        return SwipeRefreshLayout(context)
    }

    override fun applyProperties() {
        super.applyProperties()
        (view as SwipeRefreshLayout?)?.let {
            // Color.parseColor throws for an invalid arrowColor or circleColor string.
            it.setColorSchemeColors(Color.parseColor(config.optString("arrowColor", "#0057FF")))
        }
        (view as SwipeRefreshLayout?)?.let {
            it.setProgressBackgroundColorSchemeColor(
                Color.parseColor(
                    config.optString(
                        "circleColor",
                        "#FCFCFC"
                    )
                )
            )
        }
        (view as SwipeRefreshLayout?)?.setOnRefreshListener(CallbackDispatcher(this))


    }

    override fun populate() {
        // has() alone does not ensure an array: a non-array value makes optJSONArray return null,
        // and the let block is then skipped.
        if (!config.has("items")) return
        config.optJSONArray("items")?.let { items ->
            for (item in ViewActions.asIterable<JSONObject?>(items)) {
                // Only non-null entries are rendered, in array order.
                item?.let {
                    // Each child is created with this card's shared config and rendered straight
                    // into context.
                    createChildWithExtra(it, sharedConfig).render(context, true)
                }
            }
        }
    }

    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)

}
