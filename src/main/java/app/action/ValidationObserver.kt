/*
 * Observes an action's result stream and ignores emitted values and completion. On error it shows
 * the error's localized message through the activity found from the owner's context.
 */
package app.action

import app.action2.ViewActions.findActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ValidationObserver(val owner: DownloadImageAction) : Observer<Any> {

    override fun onNext(t: Any) {
        t as Boolean
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        findActivity(owner.context).showMessage(e.localizedMessage, null, null)
    }

    override fun onComplete() {
    }
}
