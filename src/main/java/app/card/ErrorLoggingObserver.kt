package app.card

import de.Observer
import fe.Disposable

/**
 * Observer that ignores emitted values and completion, and only logs errors.
 */
class ErrorLoggingObserver : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
        // do nothing
    }

    override fun onNext(result: Boolean) {
        // do nothing
    }

    override fun onError(e: Throwable) {
        xg.a_2.a.a("onError: $e")
    }

    override fun onComplete() {
        // do nothing
    }
}
