/*
 * Takes a click stream: each value is cast to Boolean and logged, and only a NoInternetException
 * error reaches the user, as a message on the activity.
 */
package app.card

import android.util.Log
import app.action2.ViewActions
import app.network.NoInternetException

class ApplyClickObserver(val parent: TextInputView?) : io.reactivex.Observer<Any> {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

    }

    override fun onNext(value: Any) {
        // A value that is not a Boolean throws ClassCastException here.
        value as Boolean

        Log.d("Apply Button Clicked", "onNext")
    }

    override fun onError(e: Throwable) {
        // Other errors are dropped silently; parent and its context must be non-null.
        if (e is NoInternetException) {
            val activity = ViewActions.findActivity(
                parent!!.context!!
            )
            activity.showMessage(
                e.localizedMessage,
                null,
                null
            )
        }
    }

    override fun onComplete() {}
}
