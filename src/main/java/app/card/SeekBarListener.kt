/*
 * Mirrors a seek bar's progress into a text field. On each progress change it finds the component
 * whose id is given by the bar's "seekBarProgressText" config and, if that is an
 * EditTextComponent, writes the progress there. The other callbacks only log.
 */
package app.card

import app.log.Timber

import com.google.android.material.textfield.TextInputEditText
import seekbar.SignSeekBar
import seekbar.SignSeekBar.OnProgressChangedListener

class SeekBarListener(val seekBarView: SeekBarView?) : OnProgressChangedListener {

    override fun onStart(signSeekBar: SignSeekBar?, i: Int, f: Float) {
        Timber.logVerbose( "signSeekBar Start")
    }

    override fun onTouch(signSeekBar: SignSeekBar?, z: Boolean) {
        Timber.logVerbose( "signSeekBar Touch")
    }

    override fun onStop(signSeekBar: SignSeekBar?, i: Int, f: Float, z: Boolean) {
        Timber.logVerbose( "signSeekBar Stop")
    }

    override fun onProgressChanged(
        signSeekBar: SignSeekBar?,
        i: Int,
        f: Float,
        z: Boolean,
        z1: Boolean
    ) {
        Timber.logVerbose( "signSeekBar Changed")
        // The target is looked up as the bar itself, then through the parent's findById, or, when
        // there is no parent, among the bar's own children; a missing id or a non-text component
        // leaves everything unchanged.
        if (seekBarView!!.config.has("seekBarProgressText")) {
            val proGressTextId = seekBarView!!.config.getInt("seekBarProgressText")
            val proGressTextIdComponent: BaseComponent<*>? =
                if (seekBarView!!.viewId == proGressTextId)
                {
                    seekBarView
                }else{
                    if(seekBarView!!.parent!=null){
                        seekBarView!!.parent!!.findById(proGressTextId)
                    }
                    else{
                        seekBarView!!.findChildById(proGressTextId)
                    }
                }
            if (proGressTextIdComponent is EditTextComponent) {
                val editText: TextInputEditText? = (proGressTextIdComponent.view as TextInputEditText?)
                // The integer progress is written as plain text, so progress 42 shows "42".
                editText?.setText(i.toString())
            }
        }

    }
}
