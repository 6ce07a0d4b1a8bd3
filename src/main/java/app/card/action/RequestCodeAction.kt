/*
 * Runs the nested action whose requestCode matches the one passed in. run2 scans the config's
 * "actions" array and builds each match through CardAction.parse before executing it.
 * executeActions ignores its argument and delegates to run2. A missing array, no match, an
 * unparsable match or a JSONException all yield an Observable of false.
 */
package app.card.action

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.card.BaseComponent
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject

class RequestCodeAction( val intent: Intent?, val requestCode: Int,componentType: Int,card: BaseComponent<*>,
    config: JSONObject)
        : CardAction(card, config) {

            private val tag: String = RequestCodeAction::class.java.simpleName
    override fun run2(): Observable<Boolean> {
        var result: Observable<Boolean>? = null
        if (config.has("actions")) {
            try {
                val actions = config.optJSONArray("actions") ?: return Observable.just(false)
                // the last action with a matching request code decides the result
                (0 until actions.length()).map { actions.optJSONObject(it) }.forEach {
                    // The has check is needed because optInt returns 0 for a missing key, and that
                    // would otherwise match a requestCode of 0.
                    if (it.has("requestCode") and (it.optInt("requestCode") == requestCode)) {
                        result = parse(intent, card, it)?.execute()
                    }
                }
            } catch (exception: JSONException) {
                if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(exception.message)) {
                    Log.e(tag, exception.message, exception)
                }
            }
        }
        return result ?: Observable.just(false)
    }

    override fun executeActions(config: JSONObject?): Observable<Boolean> {
        return run2()
    }
}
