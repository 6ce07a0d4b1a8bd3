/*
 * Makes a text element render as an Android Button. A Button is supplied both as the element's
 * text view and as its built view, and all other TextElement behaviour is inherited unchanged.
 */
package app.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.json.JSONObject

class ButtonCard : TextElement {
    constructor(config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super(config, sharedConfig, parent)

    constructor(config: JSONObject, sharedConfig: JSONObject?, group: ViewGroup?) : super(config, sharedConfig, group)

    override fun createTextView(context: Context): TextView = Button(context)

    override fun buildView(context: Context): TextView {
        return Button(context)
    }

    override fun applyProperties() {
        super.applyProperties()
    }

}
