package app.future

import b8.a_2
import i2.c_2
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import wf.c1_2
import wf.w0_2

class JobFuture<R>(
    val job: w0_2,
    val underlying: c_2<R> = c_2()
) : a_2<R> {

    /**
     * Registers the handler on job during construction, so every instance is wired before any
     * caller can use it. The cast only widens R to Any? for the handler.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        val handler = FutureCompletionHandler(this as JobFuture<Any?>)
        (job as c1_2).k(false, true, handler)
    }

    /**
     * Reads the state object of underlying directly instead of delegating.
     */
    override fun isCancelled(): Boolean =
        underlying.t is i2.a_2.c_2

    override fun a(listener: Runnable, executor: Executor) {
        underlying.a(listener, executor)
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
