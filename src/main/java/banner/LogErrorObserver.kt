/*
 * Observer of Boolean events that ignores subscription, values and completion, and logs only an
 * error's localized message at verbose level.
 */
package banner

import app.log.Timber

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogErrorObserver : Observer<Boolean> {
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
