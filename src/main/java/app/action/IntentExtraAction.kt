/*
 * Copies one string extra from an Android Intent into the card found by index, under the same key,
 * and always emits true.
 */
package app.action

import android.content.Intent
import app.card.BaseComponent
import app.card.action.CardAction
import io.reactivex.Observable
import org.json.JSONObject

class IntentExtraAction(e: BaseComponent<*>, json: JSONObject, val extraKey: String, val index: Int, val intent: Intent?) : CardAction(e, json) {

    override fun run2(): io.reactivex.Observable<Boolean> {

        val card = findCard(index)
        card?.putValue(extraKey, intent?.getStringExtra(extraKey))
        return io.reactivex.Observable.just(true)
    }

}
