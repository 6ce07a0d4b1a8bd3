/*
 * Runnable that writes a string into a component's view, with kind choosing how. Kinds 0, 3, 8 and
 * unlisted values use setText2, 1 and 4 set a TextElement's TextView, 2 and 5 set an
 * EditTextComponent's field, and 9 sets any TextView. A target of the wrong type makes the cast
 * throw.
 */
package app.action

import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import app.card.BaseComponent
import app.card.TextInputField
import app.card.TextElement
import app.card.EditTextComponent

class TextUpdateTask(val target: BaseComponent<*>, val text: String, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as TextInputField).setText2(text)
            1 -> ((target as TextElement).getView() as TextView?)?.text = text
            2 -> ((target as EditTextComponent).getView() as TextInputEditText?)?.setText(text)

            3 -> (target as TextInputField).setText2(text)
            4 -> ((target as TextElement).getView() as TextView?)?.text = text
            5 -> ((target as EditTextComponent).getView() as TextInputEditText?)?.setText(text)

            6 ->{
                // Selects the entry equal to text, or the first when absent: with entries ["A",
                // "B"], "C" selects 0.
                val adapter = (target.getView() as Spinner).adapter as ArrayAdapter<String>
                val p = adapter.getPosition(text)
                (target.getView() as Spinner).setSelection(if (p == -1) 0 else p)
            }

            // The cursor moves to the end of the text; any failure, such as a non-EditText view,
            // is only printed.
            7 -> try {
                (target.getView() as TextView).text = text
                (target.getView() as EditText).setSelection(text.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            8 -> (target as TextInputField).setText2(text)
            9 ->
                (target.getView() as TextView).text = text
            else -> (target as TextInputField).setText2(text)
        }
    }
}
