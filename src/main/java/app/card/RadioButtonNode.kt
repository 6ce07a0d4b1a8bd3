/*
 * Renders one RadioButton from JSON config: optional "clickable" and "toggle" flags, then the
 * "text" value as its label.
 */
package app.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import org.json.JSONObject

class RadioButtonNode : BaseComponent<View> {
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

    override fun applyProperties() {
        super.applyProperties()

        if (config!!.has("clickable")) {
            // Set whether the button is clickable or not
            (view as RadioButton?)?.isClickable = config!!.optBoolean("clickable")
        }

        // toggle() flips the checked state rather than setting it, so the result depends on the
        // state the button already had.
        if (config!!.has("toggle") && config!!.optBoolean("toggle")) {
            // Toggles the checked state
            (view as RadioButton?)?.toggle()
        }

        (view as RadioButton?)?.setText(config!!.optString("text")) // Set the text for the button
    }

    override fun buildView(context: Context?): View? {
        return RadioButton(context) // Create a new RadioButton view
    }

    /**
     * Accepts any parent, including null.
     */
    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }
}
