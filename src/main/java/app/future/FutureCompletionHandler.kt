/*
 * Copies a job's ending onto its future. Cancellation cancels the future, and another failure sets
 * its cause, or the error itself when there is no cause. A normal end requires the future already
 * done.
 */
package app.future

import java.util.concurrent.CancellationException

class FutureCompletionHandler(val future: JobFuture<Any?>)
    : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (error == null) {
            require(future.underlying.isDone)
        } else {
            if (error is CancellationException) {
                future.underlying.cancel(true)
            } else {
                future.underlying.setException(error.cause ?: error)
            }
        }
    }
}
