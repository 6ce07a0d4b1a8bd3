package app.card

import app.action2.ViewActions

/**
 * Shows errors of the observed stream as a toast.
 */
class ErrorToastObserver(val card: SwipeRefreshCard) : de.j_2<Boolean> {

    /**
     * Only errors produce output. The toast text is the throwable's localized message, which may
     * be null.
     */
    override fun a(e: Throwable) {
        ViewActions.findActivity(card.context2).showProgressToast(e.localizedMessage, null, null)
    }

    override fun b(t: Boolean) {
    }

    override fun c(d: fe.b_2) {
    }

    override fun onComplete() {
    }
}
