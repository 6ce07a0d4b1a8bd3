/*
 * ListenableFuture view of a coroutine Job whose reads, listeners and cancel all go to the
 * settable future. Cancelling here affects only that future. Whoever runs the job must set the
 * future's value before the job ends normally, or the completion handler's require throws.
 */
package app.future

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

@OptIn(InternalCoroutinesApi::class)
class JobFuture<R>(
    val job: Job,
    val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {

    init {
        @Suppress("UNCHECKED_CAST")
        val handler = FutureCompletionHandler(this as JobFuture<Any?>)
        // onCancelling false delays the handler until the job fully completes. invokeImmediately
        // true runs it at once if the job has already finished.
        job.invokeOnCompletion(false, true, handler)
    }

    override fun isCancelled(): Boolean =
        underlying.isCancelled

    override fun addListener(listener: Runnable, executor: Executor) {
        underlying.addListener(listener, executor)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return underlying.cancel(mayInterruptIfRunning)
    }

    override fun get(): R {
        return underlying.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R {
        return underlying.get(timeout, unit)
    }

    override fun isDone(): Boolean =
        underlying.isDone
}
