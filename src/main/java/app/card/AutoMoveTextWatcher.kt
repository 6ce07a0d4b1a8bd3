/*
 * Watches an edit field's text and, while it holds fewer than two characters, builds the action
 * given by the card's autoMoveToNextEditText config, runs it, and only logs errors from its
 * stream.
 */
package app.card

import app.log.Timber

import android.text.Editable
import android.text.TextWatcher
import app.action.Action

class AutoMoveTextWatcher(val card: EditTextComponent) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every change that leaves zero or one character; longer text does nothing here.
        if (s?.length!! < 2) {
            val action = Action.Factory.create(card, card.config.optJSONObject("autoMoveToNextEditText"))
            // A null action or a null stream means nothing is subscribed.
            if (action != null) {
                val observable = action.execute()
                observable?.subscribe(ResultObserver())
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}


    class ResultObserver : io.reactivex.Observer<Boolean> {
        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            Timber.logDebugThrowable(e)
        }

        override fun onNext(t: Boolean) {
        }

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }

    }
}
