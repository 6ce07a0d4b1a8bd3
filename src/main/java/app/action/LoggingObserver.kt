/*
 * Observer for a DownloadImageAction's Boolean stream that ignores values and completion, and
 * shows any error's localized message as a progress toast on the action's activity.
 */
package app.action

import io.reactivex.disposables.Disposable
import app.action2.ViewActions.findActivity
import io.reactivex.Observer

class LoggingObserver(val action: DownloadImageAction) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        //not required
    }

    override fun onNext(aBoolean: Boolean) {
        //not required
    }

    override fun onError(e: Throwable) {
        findActivity(action.context).showProgressToast(e.localizedMessage, null, null)
    }

    override fun onComplete() {
        //not required
    }
}
