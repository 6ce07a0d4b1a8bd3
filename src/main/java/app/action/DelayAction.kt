/*
 * Pauses for the configured number of milliseconds by blocking the calling thread, then emits
 * true. If anything fails, it emits false instead.
 */
package app.action

import android.text.TextUtils
import io.reactivex.Observable as ActionObservable
import app.card.BaseComponent
import app.log.ExceptionLogger
import org.json.JSONObject

class DelayAction(
    card: BaseComponent<*>,
    config: JSONObject?,
    extras: JSONObject?
) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        return try {
            if (config.has("delay")) {
                // Because of the has() check, the fallback of 500 applies only when "delay" is not
                // numeric.
                val delayMs = config.optInt("delay", 500).toLong()
                try {
                    Thread.sleep(delayMs)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // An interrupted sleep still emits true, since the interruption is caught above.
            ActionObservable.just(true)
        } catch (e: Exception) {
            // A negative delay makes Thread.sleep throw IllegalArgumentException, which ends here
            // with false.
            if (!TextUtils.isEmpty("g0") && !TextUtils.isEmpty(e.message)) {
                ExceptionLogger.log("g0", e, "g0", "tag", e, "exception")
            }
            ActionObservable.just(false)
        }
    }
}
