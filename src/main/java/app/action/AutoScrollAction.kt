/*
 * Schedules a 100 ms delayed task on a Handler bound to the calling thread's Looper and reports
 * true at once, without waiting for the task; if the Handler cannot be created, it logs and
 * reports false.
 */
package app.action

import android.os.Handler
import app.card.BaseComponent
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject
import app.log.Timber

class AutoScrollAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) : Action(card, config, extras) {

    override fun run2(): ActionObservable<Boolean> {
        return try {
            Handler().postDelayed({
                val modalView = card.view
                val rootView = card.view
            }, 100L)
            ActionObservable.just(true)
        }catch (e : Exception){
            Timber.logVerbose("autoscrollScrollView:")
          return  ActionObservable.just(false)
        }
    }
}
