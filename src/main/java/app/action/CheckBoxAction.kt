/*
 * Applies configured flags to checkbox components. run2 walks the "values" array and resolves each
 * entry's id to a card through findCard. For each card whose view is a CheckBox, it posts a
 * FlagRunnable carrying that entry's flag to a Handler. The result is false when the array is
 * absent or any step throws, and true otherwise.
 */
package app.action

import android.os.Handler
import android.widget.CheckBox
import app.card.BaseComponent
import app.flags.FlagRunnable
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject

class CheckBoxAction(card: BaseComponent<*>, config: JSONObject, json: JSONObject?) :
    Action(card, config, json) {
    init {
        setCard(card)
    }

    override fun run2(): ActionObservable<Boolean> {
        try {
            val values = config.optJSONArray("values") ?: return ActionObservable.just(false)
            for (i in 0 until values.length()) {
                val item = values.optJSONObject(i)
                val card = findCard(item.optInt("id"))
                val flag = item.optBoolean("flag")
                if (card != null && card.view is CheckBox) {
                    // Handler() binds to the calling thread's Looper. If that thread has none, the
                    // constructor throws, the catch takes over and the result is false.
                    Handler().post(FlagRunnable(card, flag))
                }
            }
            return ActionObservable.just(true)
        } catch (e: Exception) {
            Timber.logDebugThrowable(e)
        }
        return ActionObservable.just(false)
    }
}
