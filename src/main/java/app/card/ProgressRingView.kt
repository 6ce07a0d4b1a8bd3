/*
 * Draws a read-only ring indicator that shows how much of a maximum is left. applyProperties reads
 * the maximum from the shared config, a stored preference or the config's own "max". It reads
 * progress from the shared config or a preference, then subtracts the whole-number parts. The
 * result feeds an IndicatorConfig with fixed styling, from which a new SeekBarIndicator is built
 * and assigned to view.
 */
package app.card

import android.content.Context
import android.graphics.Color
import app.adapters.PreferenceStore
import com.galsavik.poslite.R
import dimens.dipToPx
import indicator.IndicatorConfig
import indicator.SeekBarIndicator
import org.json.JSONObject
import push.util.isNull

class ProgressRingView(
    config: JSONObject,
    sharedConfig: JSONObject?,
    parent: ContainerElement<*>?
) : BaseComponent<SeekBarIndicator>(config, sharedConfig, parent) {

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return false
    }

    override fun applyProperties() {
        super.applyProperties()
        val store = PreferenceStore(context)
        var max = 0f
        var progress = 0f
        // The sources are tried in order: a shared-config key named by "getMaxFromApi", then a
        // preference named by "getMaxFromPref", then a literal "max"; with none of them max stays
        // 0. A stored string that is not a number makes toFloat throw.
        if (config.has("getMaxFromApi")) {
            max = sharedConfig.optInt(config.optString("getMaxFromApi")).toFloat()
        } else if (config.has("getMaxFromPref")) {
            max = if (store.getString(config.optString("getMaxFromPref")).isEmpty()) {
                0f
            } else {
                store.getString(config.optString("getMaxFromPref")).toFloat()
            }
            if (isNull(max)) {
                max = 0f
            }
        } else if (config.has("max")) {
            max = config.optInt("max").toFloat()
        }

        // Progress has no literal fallback: without "getProgressValue" or "getProgressFromPref" it
        // stays 0, and the indicator then shows the whole-number part of max.
        if (config.has("getProgressValue")) {
            progress = sharedConfig.optInt(config.optString("getProgressValue")).toFloat()
        } else if (config.has("getProgressFromPref")) {
            progress = if (store.getString(config.optString("getProgressFromPref")).isEmpty()) {
                0f
            } else {
                store.getString(config.optString("getProgressFromPref")).toFloat()
            }
            if (isNull(progress)) {
                progress = 0f
            }
        }

        // The indicator shows what is left of max, computed on whole numbers
        val maxValue = max.toInt()
        val progressValue = progress.toInt()
        // Example: max 10 and progress 3 give 7; progress 12 or a max of 0 gives 0, so the value
        // is never negative. Fractions are dropped first, so 9.7 and 2.4 give 7.
        val remaining = if (maxValue > progressValue && maxValue != 0) {
            (maxValue - progressValue).toFloat()
        } else {
            0f
        }

        val indicatorConfig = IndicatorConfig(context)
        // The unrounded max is kept here, so with max 9.7 the ring's full scale is 9.7 while the
        // remaining value is a whole number.
        indicatorConfig.max = max
        indicatorConfig.min = 0f
        indicatorConfig.progress = remaining
        indicatorConfig.indicatorVisible = true
        indicatorConfig.textSize = dipToPx(indicatorConfig.context, 13f)
        indicatorConfig.isRounded = false
        indicatorConfig.strokeWidth = 2
        indicatorConfig.trackColor = Color.parseColor("#D7D7D7")
        indicatorConfig.progressColor = Color.parseColor("#000000")
        indicatorConfig.thumbBorderColor = context.resources.getColor(R.color.blue_text)
        indicatorConfig.textColor = context.resources.getColor(R.color.blue_text)
        indicatorConfig.padding = dipToPx(indicatorConfig.context, 8f)
        indicatorConfig.indicatorBackground = Color.parseColor("#D7D7D7")
        indicatorConfig.radius = dipToPx(indicatorConfig.context, 8f)
        indicatorConfig.animated = true
        view = SeekBarIndicator(indicatorConfig)
        view!!.setOnTouchListener(ConsumeTouchListener.INSTANCE)

    }

    override fun buildView(context: Context): SeekBarIndicator {
        return SeekBarIndicator(context)
    }
}
