/*
 * Observes a stream of Boolean results and ignores every event except errors, which it writes to
 * the verbose log as text.
 */
package app.card

import app.log.Timber

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ErrorLoggingObserver : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
        // do nothing
    }

    override fun onNext(result: Boolean) {
        // do nothing
    }

    override fun onError(e: Throwable) {
        Timber.logVerbose("onError: $e")
    }

    override fun onComplete() {
        // do nothing
    }
}
