/*
 * Ignores values, subscription and completion; the card's context locates the activity, and the
 * toast shows the error's localized message.
 */
package app.card

import app.action2.ViewActions

/**
 * Shows errors of the observed stream as a toast.
 */
class ErrorToastObserver(val card: SwipeRefreshCard) : io.reactivex.Observer<Boolean> {

    override fun onError(e: Throwable) {
        ViewActions.findActivity(card.context).showProgressToast(e.localizedMessage, null, null)
    }

    override fun onNext(t: Boolean) {
    }

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
    }

    override fun onComplete() {
    }
}
