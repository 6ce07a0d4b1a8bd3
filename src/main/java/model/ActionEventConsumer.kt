/*
 * Logs at error level with the throwable attached and rethrows nothing; the tag is the holder's
 * runtime class name.
 */
package model

import app.model.ActionEventHolder
import io.reactivex.functions.Consumer

/**
 * Error handler of a subscription to the action-event bus: logs the error with the bus's tag.
 */
class ActionEventConsumer(private val holder: ActionEventHolder) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        timber.log.Timber.e(t, "%s bus error", holder.javaClass.simpleName)
    }
}
