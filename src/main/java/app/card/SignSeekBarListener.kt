/*
 * Handles SignSeekBar events for one SignSeekBarItem. Touch, start and stop events are only
 * logged. Each progress change writes the integer progress into the edit-text component whose view
 * id is given by the owner's seekBarProgressText config value.
 */
package app.card

import app.log.Timber

import android.widget.EditText
import cd.SignSeekBar
import com.google.android.material.textfield.TextInputEditText

class SignSeekBarListener(@JvmField val owner: SignSeekBarItem) : SignSeekBar.OnProgressChangedListener {

    override fun onTouch(signSeekBar: SignSeekBar?, fromUser: Boolean) {
        Timber.logVerbose("signSeekBar Touch")
    }

    override fun onStopTracking(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
        Timber.logVerbose("signSeekBar Stop")
    }

    override fun onProgressChanged(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean, fromStart: Boolean) {
        Timber.logVerbose("signSeekBar Changed")
        if (owner.config.has("seekBarProgressText")) {
            // JSONObject.getInt throws JSONException when the value cannot be read as an int.
            val targetId = owner.config.getInt("seekBarProgressText")
            // Look up the component that shows the progress: through the parent if there is one, else among the own children
            var component: BaseComponent<*>? = owner
            // The owner is used only when it carries the target id itself.
            if (owner.viewId != targetId) {
                val parent = owner.parent
                component = if (parent == null) {
                    // With no parent, the search covers direct children and, for containers, their
                    // descendants through findChildById. The first match wins.
                    owner.children.firstNotNullOfOrNull { child ->
                        if (child.viewId == targetId) {
                            child
                        } else {
                            (child as? ContainerElement<*>)?.findChildById(targetId)
                        }
                    }
                } else {
                    parent.findById(targetId)
                }
            }
            // A match that is not an EditTextComponent, or no match at all, leaves every text
            // field unchanged.
            val editText: EditText? = (component as? EditTextComponent)?.view as TextInputEditText?
            editText?.setText(progress.toString())
        }
    }

    override fun onStartTracking(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float) {
        Timber.logVerbose("signSeekBar Start")
    }
}
