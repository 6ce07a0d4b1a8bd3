/*
 * Observer of Boolean events that does nothing on subscription, values or completion, and logs an
 * error's localized message verbosely.
 */
package banner

import app.log.Timber

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogMessageObserver : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Boolean) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        Timber.logVerbose(e.localizedMessage)
    }
}
