/*
 * Runs the given action whenever a text change leaves the field exactly empty or one character
 * long, as when typing a first character or clearing it. The action's observable is subscribed
 * with NoOpObserver, so every value, error and completion is ignored.
 */
package app.card

import android.text.Editable
import android.text.TextWatcher
import app.action.Action
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class ActionTextWatcher(private val action: Action?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        if (s != null && (s.length == 1 || s.isEmpty()) && action != null) {
            action.execute()?.subscribe(NoOpObserver())
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    private class NoOpObserver : Observer<Boolean> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: Boolean) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }
}
