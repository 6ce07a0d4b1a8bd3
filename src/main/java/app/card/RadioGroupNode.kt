/*
 * Renders a RadioGroup from JSON config and builds one child per entry in its "items" array. Each
 * child receives its own "apiContent" object, if present, as extra data. An entry that fails to
 * build or render is logged and skipped, so the remaining entries still render.
 */
package app.card

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.log.ExceptionLogger
import org.json.JSONObject

class RadioGroupNode : ContainerElement<ViewGroup> {
    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    override fun buildView(context: Context?): View? {
        return RadioGroup(context) // Create a new RadioGroup view
    }

    override fun applyProperties() {
        super.applyProperties()

        if (config!!.has("clickable")) {
            (view as RadioGroup?)?.isClickable = config!!.optBoolean("clickable")
        }
    }

    override fun populate() {
        val items = config!!.optJSONArray("items")

        // A missing or empty "items" array leaves the group without children.
        if (items == null || items.length() == 0) {
            return
        }

        val count = items.length()

        for (i in 0..<count) {
            // The try covers both building and rendering, so one bad entry cannot stop the loop.
            try {
                // getJSONObject throws for entries that are not objects; the catch turns that into
                // a logged skip.
                val config = items.getJSONObject(i)
                createChildWithExtra(
                    config, if (config!!.has("apiContent")) config.getJSONObject("apiContent") else null
                ).render(context, true)
            } catch (ex: Exception) {
                // The tag is a fixed non-empty string, so whether anything is logged depends only
                // on the exception having a non-empty message.
                val tag = "r0"
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(ex.message)) {
                    ExceptionLogger.log(tag, ex, tag, "tag", ex, "exception")
                }
            }
        }
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
