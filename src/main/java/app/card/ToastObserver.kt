package app.card

import app.action2.ViewActions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * A simple observer which only indicates whether or not the
 * action was able to run
 */
class ToastObserver(private val host: CheckBoxCard) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(`object`: Any) {
        `object` as Boolean
    }

    /**
     * Errors show as a toast in the host's activity; successful results show nothing.
     */
    override fun onError(e: Throwable) {
        val context = host.context
        ViewActions.findActivity(context).showToast(e.localizedMessage, null, null)
    }

    override fun onComplete() {}
}
