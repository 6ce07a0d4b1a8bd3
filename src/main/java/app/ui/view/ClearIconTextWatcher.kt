/*
 * Shows or removes a trailing close icon on an EditText as its text changes, driven by the
 * "clearEditText" flag in the view's JSON config. It also logs the text before each change. While
 * the flag is true the icon is set, whether the text is empty or not.
 */
package app.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import com.galsavik.poslite.R
import org.json.JSONObject

class ClearIconTextWatcher(private val editText: EditText, private val json: JSONObject) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        Log.d("CustomEditText", s.toString())
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // This branch and the next set the same drawable, so the outcome depends only on the flag.
        if (!TextUtils.isEmpty(s.toString()) && json.has("clearEditText") && json.optBoolean(
                "clearEditText"
            )
        ) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0)
        } else if (json.has("clearEditText") && json.optBoolean("clearEditText")) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0)
        } else {
            // A missing or false flag clears all four compound drawables, including any set
            // elsewhere.
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
