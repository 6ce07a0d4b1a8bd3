/*
 * Both entry points share one build sequence; create just passes no API data.
 */
package factory

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.card.BaseComponent
import app.list.ViewItem
import org.json.JSONObject

/**
 * Builds a screen from its view JSON into [container]: the container is emptied, the top-level
 * component is created with BaseComponent.create and rendered into it, and the result is wrapped
 * as a ViewItem. A missing definition (the error path) gives an item with no component.
 */
object ItemFactory {

    @JvmStatic
    fun create(context: Context?, structure: JSONObject?, container: FrameLayout?): ViewItem =
        createWithApiResponse(context, structure, null, container)

    /** As [create], with [apiResponse] as the components' shared config (API data). */
    @JvmStatic
    fun createWithApiResponse(
        context: Context?,
        structure: JSONObject?,
        apiResponse: JSONObject?,
        container: FrameLayout?
    ): ViewItem {
        // With a null context the container must be non-null, or this throws.
        val ctx = context ?: container!!.context
        container?.removeAllViews()
        // A missing apiResponse becomes an empty object, so components always receive a config.
        val component = BaseComponent.create(structure, apiResponse ?: JSONObject(), container)
        val view: View? = component?.render(ctx, true)
        // When the component or its render gives null, an empty View stands in, so the item always
        // carries a view.
        return ViewItem(component, view ?: View(ctx))
    }
}
