// Stand-in for the vendored "SignSeekBar" widget (bubble sign seek bar), which is not served on
// Maven: a plain SeekBar whose ConfigBuilder sets range, progress and colours, with the listener
// the app implements. Only the members the app calls.
package seekbar

import android.content.Context
import android.content.res.ColorStateList
import android.widget.SeekBar

open class SignSeekBar(context: Context?) : SeekBar(context) {

    interface OnProgressChangedListener {
        fun onStart(signSeekBar: SignSeekBar?, i: Int, f: Float)
        fun onTouch(signSeekBar: SignSeekBar?, z: Boolean)
        fun onStop(signSeekBar: SignSeekBar?, i: Int, f: Float, z: Boolean)
        fun onProgressChanged(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean, fromStart: Boolean)
    }

    inner class ConfigBuilder {
        @JvmField var max: Int = 100
        @JvmField var min: Int = 0
        @JvmField var progress: Long = 0
        @JvmField var trackColor: Int = 0
        @JvmField var trackMarkColor: Int = 0
        @JvmField var thumbColor: Int = 0
        @JvmField var secondTrackColor: Int = 0
        @JvmField var progressTextColor: Int = 0
        @JvmField var signColor: Int = 0

        /** Applies the values to the bar (the bar counts from [min] to [max]). */
        fun build() {
            // trackMarkColor, progressTextColor and signColor are never applied, so this bar draws
            // no marks, no progress text and no sign bubble.
            this@SignSeekBar.min = min
            this@SignSeekBar.max = max
            this@SignSeekBar.progress = progress.toInt().coerceIn(min, max)
            if (trackColor != 0) progressBackgroundTintList = ColorStateList.valueOf(trackColor)
            if (secondTrackColor != 0) progressTintList = ColorStateList.valueOf(secondTrackColor)
            if (thumbColor != 0) thumbTintList = ColorStateList.valueOf(thumbColor)
        }
    }

    val configBuilder = ConfigBuilder()

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        setOnSeekBarChangeListener(if (listener == null) null else object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, p: Int, fromUser: Boolean) =
                listener.onProgressChanged(this@SignSeekBar, p, p.toFloat(), fromUser, false)
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                listener.onTouch(this@SignSeekBar, true)
                listener.onStart(this@SignSeekBar, progress, progress.toFloat())
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) =
                listener.onStop(this@SignSeekBar, progress, progress.toFloat(), true)
        })
    }
}
