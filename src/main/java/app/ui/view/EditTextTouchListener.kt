/*
 * Handles touches on a JSON-configured EditText. On each touch it finds the hosting EventActivity,
 * moves the cursor to the end of the text and, when configured, sets the window's soft input mode
 * from a numeric code. On release over the trailing icon area it clears the text. On every release
 * it runs the action described under "onTouchListener". Returning false lets the view's own touch
 * handling still run, such as focus and text editing.
 */
package app.ui.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import app.action.Action
import app.action2.ViewActions
import app.card.EditTextComponent
import com.galsavik.poslite.EventActivity
import org.json.JSONObject

class EditTextTouchListener(
    private val json: JSONObject,
    private val card: EditTextComponent,
    private var context: Context
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // This replaces the stored context with the unwrapped activity, so later touches pass
        // findActivity's first check at once.
        context = ViewActions.findActivity(context)
        if (view is EditText) {
            val editText = view as EditText
            editText.setSelection(editText.text.length)
            if (json.has("softInputMode")) {
                val w: Window = (context as EventActivity).window
                // maps the JSON code to a WindowManager.LayoutParams soft input mode value
                when (json.optInt("softInputMode")) {
                    1 -> w.setSoftInputMode(0)
                    2 -> w.setSoftInputMode(16)
                    3 -> w.setSoftInputMode(32)
                    4 -> w.setSoftInputMode(512)
                    // Codes outside 1 to 8, including 0 when the value is not a number, fall back
                    // to the same mode as code 2.
                    5 -> w.setSoftInputMode(240)
                    6 -> w.setSoftInputMode(2)
                    7 -> w.setSoftInputMode(4)
                    8 -> w.setSoftInputMode(48)
                    else -> w.setSoftInputMode(16)
                }
            }
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // A release at or past the width minus the total right padding counts as a tap on
                    // the trailing icon. It clears the text and removes all compound drawables.
                    if (event.x
                        >= editText.width - editText.totalPaddingRight
                    ) {
                        editText.setText("")
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    // A new action is created on every release. It runs even when the icon tap
                    // above has just cleared the text.
                    if (json.has("onTouchListener")) {
                        if (json.optJSONObject("onTouchListener") != null) {
                            json.optJSONObject("onTouchListener")?.let {
                                Action.Factory.create(card, it)
                            }?.let { action2 ->
                                action2.execute()
                            }
                        }
                    }
                }
            }
        }
        return false
    }
}
