package app.bottombar

import app.log.Timber
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Only onError does work. Every other callback ignores its argument.
 */
internal class ErrorLoggingObserver : Observer<Boolean> {

    override fun onError(error: Throwable) {
        Timber.logDebugThrowable(error)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(bool: Boolean) {
    }
}
