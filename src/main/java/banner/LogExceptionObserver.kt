/*
 * Observer of Boolean events that ignores everything except errors, which are logged as the full
 * throwable at debug level.
 */
package banner

import app.log.Timber

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogExceptionObserver : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Boolean) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        Timber.logDebugThrowable(e)
    }
}
