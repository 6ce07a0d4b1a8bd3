/*
 * Observer for a host action's Boolean stream: each value is only cast to Boolean, errors are
 * logged and shown as a toast in the host's activity, and completion is logged.
 */
package app.action

import app.action2.ViewActions

class ConditionObserver(val host: ActivityAction) : io.reactivex.Observer<Any> {

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    override fun onNext(t: Any) {
        t as Boolean
    }

    override fun onError(e: Throwable) {
        app.log.Timber.Forest.logVerboseThrowable(e)
        ViewActions.findActivity(host.context).showProgressToast(
            e.localizedMessage, null, null)
    }

    override fun onComplete() {
        app.log.Timber.Forest.logVerbose("checkConditions onComplete")
    }
}
