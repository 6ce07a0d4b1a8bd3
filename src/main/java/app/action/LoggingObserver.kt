package app.action

import app.disposable.Disposable
import app.ext.findActivity
import app.model.Observer

/**
 * Surfaces only errors, as a toast on the action's host activity. The other callbacks are ignored.
 */
class LoggingObserver(val action: DownloadImageAction) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        //not required
    }

    override fun onNext(aBoolean: Boolean) {
        //not required
    }

    override fun onError(e: Throwable) {
        action.context.findActivity().showProgressToast(e.localizedMessage, null, null)
    }

    override fun onComplete() {
        //not required
    }
}
