/*
 * Defers the config's view actions on the card, emitting true once they are scheduled rather than
 * after they run.
 */
package app.action

import android.os.Handler
import app.action2.ViewActions
import app.card.BaseComponent
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject

/**
 * Runs a task on a [Handler] after a delay of 100 ms.
 */
class PostDelayedAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {
    public override fun run2(): ActionObservable<Boolean> {
        try {
            // Handler() binds to the calling thread's Looper; on a thread without one it throws
            // and false is emitted.
            Handler().postDelayed(
                { ViewActions.applyActions(config, card) },
                100
            )
            return ActionObservable.just(true)
        } catch (e: Exception) {
            Timber.logDebugThrowable(e)
            return ActionObservable.just(false)
        }
    }
}
