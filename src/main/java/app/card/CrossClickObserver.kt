package app.card

import android.util.Log
import app.action2.ViewActions
import app.network.NoInternetException

/**
 * A non-Boolean value in b throws ClassCastException. Only NoInternetException errors are shown,
 * using the activity found from parent's context; other errors are dropped.
 */
class CrossClickObserver(val parent: TextInputView?) : de.j_2<Any?> {
    override fun c(d: fe.b_2) {

    }

    override fun b(value: Any?) {
        value as Boolean

        Log.d("Cross Clicked", "onNext")
    }

    override fun a(e: Throwable) {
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
