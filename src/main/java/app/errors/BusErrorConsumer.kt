/*
 * A stateless singleton used as the error consumer, so a failing subscription's error ends up only
 * in the debug log.
 */
package app.errors

import app.log.Timber
import io.reactivex.functions.Consumer

/** Error callback of the components' bus subscriptions: the error is logged and the bus goes on. */
object BusErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.logDebugThrowable(t)
    }
}
