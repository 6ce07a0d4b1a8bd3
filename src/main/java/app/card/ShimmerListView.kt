/*
 * Builds a ShimmerFrameLayout container and fills it with one rendered child for each JSON object
 * in the config's "items" array.
 */
package app.card

import android.content.Context
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import org.json.JSONObject

class ShimmerListView : ContainerElement<ViewGroup> {

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    constructor(
        config: JSONObject,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }

    override fun populate() {
        if (!config.has("items")) return
        val shimmerItems = config.optJSONArray("items") ?: return
        // An "items" key that does not hold an array renders nothing, because optJSONArray returns null then.
        val length = shimmerItems.length()
        // Entries that are not JSON objects are skipped. Each object becomes a child via
        // createChildWithExtra, shares this container's sharedConfig, and is rendered straight
        // away with the flag set to true.
        for (i in 0 until length) {
            if (shimmerItems.optJSONObject(i) != null) {
                createChildWithExtra(
                    shimmerItems.optJSONObject(i),
                    sharedConfig
                ).render(context, true)
            }
        }

    }
    override fun buildView(context: Context): ShimmerFrameLayout? {
        return ShimmerFrameLayout(context)
    }
}
