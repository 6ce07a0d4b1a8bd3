/*
 * Either attaches a ClickHandler bound to this action to card.view when the config has "clickId",
 * or resolves a string through getViewText, parses it as a view id and clicks that view. Any
 * exception makes the action emit false.
 */
package app.action

import android.text.TextUtils
import android.widget.TextView
import app.card.BaseComponent
import app.ui.click.ClickHandler
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject

class ClickViewAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        try {
            if (config.has("clickId"))
                card.view.setOnClickListener(ClickHandler(this))
            else {
                // Without "textId" getViewText returns "", and toInt then throws
                // NumberFormatException, caught below.
                val txtId: TextView? = card.view.rootView.findViewById(getViewText(config.optInt("textId")).toInt())
                txtId?.performClick()
            }

        } catch (e: Exception) {
            if (!TextUtils.isEmpty("e1") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
            return ActionObservable.just(false)
        }

        return ActionObservable.just(true)
    }

    fun getViewText(i: Int): String {
        var text: String? = ""
        if (config.has("textId")) {
            // first check from android view
            val textView = card.container.findViewById<TextView>(i)
            text = textView?.text?.toString()
            // When card.container has no TextView with id i, or its text is null, the value comes
            // from the card found by findCard(i) and the config's "value" key.
            if (null == text) {
                // get from the card view
                val valueCard = findCard(i)
                val value: String = card.getComponentValue(valueCard, config.optString("value"))
                text = value
            }

        }
        return text!!
    }

    companion object {
        const val ZERO = 0
    }
}
