// Stand-in for the IndicatorSeekBar widget (warkiz "indicatorseekbar", not served on Maven) under
// the app's names: a SeekBar that takes its range, progress and colours from an IndicatorConfig.
// Only the members the app calls.
package indicator

import android.content.Context
import android.content.res.ColorStateList
import android.widget.SeekBar

open class SeekBarIndicator(context: Context) : SeekBar(context) {

    /**
     * Float range and progress are cut to ints, and the indicator, text, radius and animation
     * settings are ignored, so no indicator shows.
     */
    constructor(config: IndicatorConfig) : this(config.context) {
        min = config.min.toInt()
        max = config.max.toInt()
        progress = config.progress.toInt()
        if (config.trackColor != 0) progressBackgroundTintList = ColorStateList.valueOf(config.trackColor)
        if (config.progressColor != 0) progressTintList = ColorStateList.valueOf(config.progressColor)
        if (config.thumbBorderColor != 0) thumbTintList = ColorStateList.valueOf(config.thumbBorderColor)
        setPadding(config.padding, config.padding, config.padding, config.padding)
    }
}
