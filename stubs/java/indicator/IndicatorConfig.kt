// Stand-in for the IndicatorSeekBar builder settings (warkiz "indicatorseekbar", not served on
// Maven): the values SeekBarIndicator(config) applies. Only the fields the app sets.
package indicator

import android.content.Context

class IndicatorConfig(@JvmField val context: Context) {
    @JvmField var max: Float = 100f
    @JvmField var min: Float = 0f
    @JvmField var progress: Float = 0f
    @JvmField var indicatorVisible: Boolean = false
    @JvmField var textSize: Int = 0
    @JvmField var isRounded: Boolean = false
    @JvmField var strokeWidth: Int = 0
    @JvmField var trackColor: Int = 0
    @JvmField var progressColor: Int = 0
    @JvmField var thumbBorderColor: Int = 0
    @JvmField var textColor: Int = 0
    @JvmField var padding: Int = 0
    @JvmField var indicatorBackground: Int = 0
    @JvmField var radius: Int = 0
    @JvmField var animated: Boolean = false
}
