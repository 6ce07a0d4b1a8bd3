/*
 * Builds the CardAction subclass that matches the config's "type" string. The factory returns null
 * when the type is unknown or when a field that type needs is missing, so callers must handle a
 * null result.
 */
package app.card.action

import android.content.Intent
import app.action.Action
import app.action.ContactPickerAction
import app.action.IntentExtraAction
import app.card.BaseComponent
import org.json.JSONObject

/**
 * An action available to be performed on a card component.
 */
abstract class CardAction(card: BaseComponent<*>, config: JSONObject) : Action(card, config) {

    companion object {
        fun parse(intent: Intent?, card: BaseComponent<*>, config: JSONObject): CardAction? {
            return when (config.optString("type")) {
                "setText" -> if(config.has("values")) ContactPickerAction(card, config, intent) else null
                "collectImage" -> if(config.has("onSuccess")) {
                    val success = config.optJSONObject("onSuccess")
                    // Copies the onSuccess.values array into an Int list, so [3, 5] becomes [3,
                    // 5]. If onSuccess or its values array is absent, the whole parse returns
                    // null.
                    ValuesAction(card, intent, config, success?.optJSONArray("values")?.run {
                        val list = arrayListOf<Int>()
                        for (i in 0 until length())
                            list.add(this.optInt(i))
                        list
                    } ?: return null)
                } else {
                    null
                }
                "setActions" -> if(config.has("values")) ValuesAction(card, config, intent) else null
                "saveDataFromIntent" -> if (config.has("key")) IntentExtraAction(card, config, config.optString("key"), config.optInt("insertId"), intent) else null
                else -> null
            }
        }
    }
}
