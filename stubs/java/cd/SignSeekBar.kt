// Stand-in for the vendored sign seek bar widget of package cd (not served on Maven): a plain
// SeekBar whose ConfigBuilder sets range, progress, colours and enabled state, with the listener
// the app implements. Only the members the app calls.
package cd

import android.content.Context
import android.content.res.ColorStateList
import android.widget.SeekBar

open class SignSeekBar(context: Context?) : SeekBar(context) {

    interface OnProgressChangedListener {
        fun onTouch(signSeekBar: SignSeekBar?, fromUser: Boolean)
        fun onStopTracking(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean)
        fun onProgressChanged(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean, fromStart: Boolean)
        fun onStartTracking(signSeekBar: SignSeekBar?, progress: Int, progressFloat: Float)
    }

    inner class ConfigBuilder {
        @JvmField var max: Int = 100
        @JvmField var min: Int = 0
        @JvmField var progress: Long = 0
        @JvmField var trackColor: Int = 0
        @JvmField var trackBackgroundColor: Int = 0
        @JvmField var thumbColor: Int = 0
        @JvmField var secondTrackColor: Int = 0
        @JvmField var progressColor: Int = 0
        @JvmField var signColor: Int = 0
        @JvmField var enabled: Boolean = true

        /** Applies the values to the bar (the bar counts from [min] to [max]). */
        fun build() {
            this@SignSeekBar.min = min
            this@SignSeekBar.max = max
            this@SignSeekBar.progress = progress.toInt().coerceIn(min, max)
            isEnabled = enabled
            if (trackBackgroundColor != 0) progressBackgroundTintList = ColorStateList.valueOf(trackBackgroundColor)
            if (progressColor != 0) progressTintList = ColorStateList.valueOf(progressColor)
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
                listener.onStartTracking(this@SignSeekBar, progress, progress.toFloat())
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) =
                listener.onStopTracking(this@SignSeekBar, progress, progress.toFloat(), true)
        })
    }
}
