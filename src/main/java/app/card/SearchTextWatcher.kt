/*
 * Turns each text change into a run of the given action. Every onTextChanged call executes it and
 * subscribes an observer that only logs errors and completion. Results are dropped, and nothing
 * happens when the action or its result is null.
 */
package app.card

import app.log.Timber

import android.text.Editable
import android.text.TextWatcher
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.action.Action

class SearchTextWatcher(@JvmField val presenter: Action?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Each change, such as every typed character, starts its own subscription. onSubscribe
        // does not store the Disposable, so this watcher cannot cancel a run once it has started.
        presenter?.execute()?.subscribe(
            object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    // do nothing
                }

                override fun onNext(result: Boolean) {
                    // do nothing
                }

                override fun onError(e: Throwable) {
                    Timber.logVerbose("onError: EditText onTextChangeAction")
                }

                override fun onComplete() {
                    Timber.logVerbose("onComplete: EditText onTextChangeAction")
                }
            }
        )
    }

    override fun afterTextChanged(text: Editable?) {
        // Do nothing
    }
}
