/*
 * Observer of Boolean events that reacts only to errors, writing their localized message to the
 * verbose log; all other signals are ignored.
 */
package banner

import app.log.Timber

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LogQuietObserver : Observer<Boolean> {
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
