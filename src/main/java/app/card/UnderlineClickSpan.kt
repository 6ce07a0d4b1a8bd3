/*
 * Makes linked checkbox text run its JSON "action" on tap, reporting errors as toasts, and
 * underlines it only when the host config asks.
 */
package app.card

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.action.Action
import org.json.JSONObject

internal class UnderlineClickSpan(
    private val actionJson: JSONObject,
    private val host: CheckBoxCard
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (actionJson.has("action")) {
            val action = Action.Factory.create(host, actionJson.optJSONObject("action"))
            action?.execute()?.subscribe(LinkActionObserver(host))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // "isUnderlineText" defaults to false, so links are not underlined unless configured.
        ds.isUnderlineText = host.config.optBoolean("isUnderlineText", false)
    }


}
