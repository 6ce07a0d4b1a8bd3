/*
 * Builds a horizontal row: a Material text field that takes the spare width, then a nested row
 * with a send-style and a clear-style image button. Both buttons start GONE, so until a caller
 * makes them visible the field spans the whole row.
 */
package textinput

import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Text field with an apply and a cross button beside it, both hidden until the config asks for
 * them. Child 0 is the field, child 1 the button row.
 */
class TextInputContainer(context: Context) : LinearLayout(context) {
    /**
     * Despite its name this is the TextInputLayout wrapper; the editable TextInputEditText is its
     * child, added in init.
     */
    @JvmField val mEditText: TextInputLayout = TextInputLayout(context)
    @JvmField val mApplyButton: ImageButton = ImageButton(context)
    @JvmField val mCrossButton: ImageButton = ImageButton(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        mEditText.addView(TextInputEditText(mEditText.context))
        // A width of 0 with weight 1 gives the field all width left after the buttons, which wrap
        // their content.
        addView(mEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val buttons = LinearLayout(context)
        mApplyButton.setImageResource(android.R.drawable.ic_menu_send)
        mCrossButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        // GONE rather than INVISIBLE, so the hidden buttons take no space and the field grows into
        // it.
        mApplyButton.visibility = GONE
        mCrossButton.visibility = GONE
        buttons.addView(mApplyButton)
        buttons.addView(mCrossButton)
        addView(buttons)
    }
}
