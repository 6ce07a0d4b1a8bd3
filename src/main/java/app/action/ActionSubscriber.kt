/*
 * Observer of an action's Boolean result that keeps the action and ignores every callback,
 * including errors.
 */
package app.action

import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class ActionSubscriber(val action: ActionConfig) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(success: Boolean) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
