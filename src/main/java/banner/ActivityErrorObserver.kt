/*
 * Shows an RxJava error's localized message as a progress toast on the activity found from the
 * given EventActivity; subscription, values and completion are ignored.
 */
package banner

import app.action2.ViewActions

import com.galsavik.poslite.EventActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ActivityErrorObserver(private val activity: EventActivity) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Boolean) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        ViewActions.findActivity(activity).showProgressToast(e.localizedMessage, null, null)
    }

}
