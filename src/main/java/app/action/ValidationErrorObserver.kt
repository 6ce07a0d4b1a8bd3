/*
 * Only onError does anything, so a rule that passes leaves no trace. The Disposable is not kept,
 * so the subscription cannot be cancelled from here.
 */
package app.action

import app.action2.ViewActions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Runs the "error" action of a failed rule; only its errors do anything: they are shown as a
 * message in the activity holding the rule's card.
 */
class ValidationErrorObserver(val owner: ValidationRules) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Boolean) {}

    override fun onError(e: Throwable) {
        // The two nulls leave the message's extra arguments unset, and a null localized message is
        // passed on as it is.
        ViewActions.findActivity(owner.card.context).showMessage(e.localizedMessage, null, null)
    }

    override fun onComplete() {}
}
