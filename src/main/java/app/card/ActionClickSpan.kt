/*
 * Runs a JSON-described action when linked text is tapped; without an "action" key the tap does
 * nothing, and any action error is shown as a toast.
 */
package app.card

import android.text.style.ClickableSpan
import android.view.View
import app.action.Action
import org.json.JSONObject

internal class ActionClickSpan(
    private val actionJson: JSONObject,
    private val host: TextElement
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (actionJson.has("action")) {
            val action = Action.Factory.create(host, actionJson.optJSONObject("action"))
            action?.execute()?.subscribe(ActionToastObserver(host))
        }
    }


}
