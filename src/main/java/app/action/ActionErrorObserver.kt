/*
 * Observer for an action's Boolean stream that ignores values and completion; on error it shows
 * the exception's localized message on the activity found from the owner's context.
 */
package app.action

import app.action2.ViewActions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ActionErrorObserver : Observer<Boolean> {
    val owner: Action

    constructor(owner: Action) {
        this.owner = owner
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(aBoolean: Boolean) {
    }

    override fun onError(e: Throwable) {
        ViewActions.findActivity(owner.context).showMessage(e.localizedMessage, null, null)
    }

    override fun onComplete() {
    }
}
