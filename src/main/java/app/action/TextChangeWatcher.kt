/*
 * Adapts an Android TextWatcher to an RxJava Emitter, pushing the full text as a String after
 * every edit and ignoring the before and during callbacks.
 */
package app.action

import android.text.Editable
import android.text.TextWatcher
import io.reactivex.Emitter as Consumer

class TextChangeWatcher(val callback: Consumer<String>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Nothing
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Nothing
    }

    override fun afterTextChanged(s: Editable) {
        (callback as Consumer<String?>).onNext(s.toString())
    }
}
