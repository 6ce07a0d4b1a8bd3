/*
 * Sets up an EventActivity's shared progress overlay from a JSON config when constructed, and
 * publishes loader events to the config bus. The constructor finds the overlay and its child
 * views, styles the title from loaderContent, may start a LoaderCountdown that swaps the title
 * text when time runs out, and shows only the button or shimmer placeholders that the config
 * flags. The views it finds stay in fields, some of them public. sendLoaderEvent reads only config
 * and does not touch the views.
 */
package app.adapters

import app.action2.ViewActions

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.bus.LoaderEvent
import app.model.ConfigBusHolder
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import app.typeface.TypefaceProvider
import org.json.JSONObject
import push.util.isNotNull

class LoadingOverlay(
    private val config: JSONObject?,
    val context: Context
) {

    /**
     * Set to the activity's progress view when config has a loader key and context is an
     * EventActivity. Stays null otherwise.
     */
    @JvmField var loaderView: android.view.View? = null
    private var progressBar: ProgressBar? = null
    var titleView: TextView? = null
    /**
     * Non-null only when loaderContent turns on addTimer with positive times and a non-empty
     * afterTimerText. It starts as soon as it is built.
     */
    var timer: LoaderCountdown? = null
    private var shimmerLoader: LinearLayout? = null
    private var loadingButton: ConstraintLayout? = null
    private var loadingButtonLeft: ConstraintLayout? = null
    private var loadingButtonRight: ConstraintLayout? = null
    private var shimmerLoaderSingle: ConstraintLayout? = null

    init {
        // Without a loader key nothing is looked up, and every view field stays null.
        if (config != null && config.has("loader")) {
            if (config.optBoolean("loader",true)) {
                loaderView = (context as? EventActivity)?.findViewById(R.id.progress)
                // Title styling applies only when loaderContent is present. Each attribute is set
                // only if its key exists.
                if (config.has("loaderContent")) {
                    loaderView?.let { progressView ->
                        titleView = progressView.findViewById<View>(R.id.progressTitleTv) as TextView
                    }
                    val loaderContent = config.optJSONObject("loaderContent") ?: JSONObject()
                    titleView?.apply {
                        if (loaderContent.has("text")) text = loaderContent.optString("text")
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, and that aborts construction.
                        if (loaderContent.has("color")) setTextColor(Color.parseColor(loaderContent.optString("color")))
                        if (loaderContent.has("lines")) setLines(loaderContent.optInt("lines"))
                        if (loaderContent.has("maxLines")) maxLines = loaderContent.optInt("maxLines")
                        // Only the presence of the ellipsis key counts, so even a false value
                        // turns on end truncation.
                        if (loaderContent.has("ellipsis")) ellipsize = TextUtils.TruncateAt.END
                        if (loaderContent.has("typeface")) typeface = TypefaceProvider.getTypeface(loaderContent.optString("typeface"), context)
                        if (loaderContent.has("lineSpacingExtra")) loaderContent.optJSONObject("lineSpacingExtra")?.let { lineSpacing ->
                            setLineSpacing(
                                lineSpacing.optDouble("add").toFloat(),
                                lineSpacing.optDouble("mul").toFloat()
                            )
                        }
                        // Clearing the transformation method shows the text exactly as given, for
                        // example without an all-caps transformation from the layout.
                        transformationMethod = null
                        if (loaderContent.has("addTimer") && loaderContent.optBoolean("addTimer")) {
                            val intervalTime = loaderContent.optLong("intervalTime")
                            val totalTime = loaderContent.optLong("totalTime")
                            val afterTimerText = loaderContent.optString("afterTimerText")
                            // For example, intervalTime 1000, totalTime 5000 and a non-empty
                            // afterTimerText start a five-second countdown. A zero or missing time
                            // skips the timer.
                            if (intervalTime > 0 && totalTime > 0 && !afterTimerText.isNullOrEmpty()) {
                                timer = LoaderCountdown(context, afterTimerText, this, totalTime, intervalTime)
                                timer?.start()
                            }
                        }
                    }
                }
            }
            else {
                // With loader set to false the overlay is still looked up, but its title and
                // progress bar are hidden.
                loaderView = (context as? EventActivity)?.findViewById(R.id.progress)
                if (loaderView.isNotNull()) {
                    titleView = loaderView?.findViewById<View?>(R.id.progressTitleTv) as TextView
                    progressBar = loaderView?.findViewById<View?>(R.id.progress_bar) as ProgressBar
                    titleView?.isVisible = false
                    progressBar?.isVisible = false
                }
            }
            // Every placeholder is hidden first, and then each one whose flag is true is shown, so
            // several can be visible together. loadingButton becomes invisible and keeps its
            // layout space, while the others are removed from layout.
            if (loaderView?.findViewById<View?>(R.id.loadingButton).isNotNull()) {
                loadingButton =
                    loaderView?.findViewById<View?>(R.id.loadingButton) as ConstraintLayout
                loadingButton?.isInvisible = true
                shimmerLoader =
                    loaderView?.findViewById<View?>(R.id.shimmerLoader) as LinearLayout
                shimmerLoader?.isVisible = false

                loadingButtonLeft =
                    loaderView?.findViewById<View?>(R.id.loadingButtonLeft) as ConstraintLayout
                loadingButtonLeft?.isVisible = false
                loadingButtonRight =
                    loaderView?.findViewById<View?>(R.id.loadingButtonRight) as ConstraintLayout
                loadingButtonRight?.isVisible = false
                shimmerLoaderSingle =
                    loaderView?.findViewById<View?>(R.id.shimmerLoaderSingle) as ConstraintLayout
                shimmerLoaderSingle?.isVisible = false

                if (config.optBoolean("buttonLoader")) loadingButton?.isVisible = true
                if (config.optBoolean("shimmerLoader")) shimmerLoader?.isVisible = true

                if (config.optBoolean("buttonLoaderRight")) loadingButtonRight?.isVisible = true
                if (config.optBoolean("buttonLoaderLeft")) loadingButtonLeft?.isVisible = true
                if (config.optBoolean("shimmerLoaderSingle")) shimmerLoaderSingle?.isVisible = true
            }
        }
        else {
            loaderView = null
        }
    }

    /**
     * Sends a LoaderEvent with loaderId and the caller's show value on the config bus. Without
     * loaderId nothing is sent.
     */
    fun sendLoaderEvent(show: Int) {
        if (config != null && config.has("loaderId")) {
            val loadingId = config.optInt("loaderId")
            ConfigBusHolder.getInstance().bus.onNext(LoaderEvent(loadingId, show))
        }
    }

    /**
     * A countdown that replaces the title with text once millisInFuture has passed. Its ticks
     * change nothing visible.
     */
    class LoaderCountdown(
        private val context: Context,
        private val text: String?,
        val titleView: TextView?,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // The tick message is built but not logged
            val message = "Ticking timer ${millisUntilFinished / 1000}"
        }
        /**
         * Returns early on null or empty text. Otherwise it sets the title through runOnUiThread
         * of the activity found from context.
         */
        override fun onFinish() {
            if (text.isNullOrEmpty()) return
            if (titleView != null && !text.isNullOrEmpty()) {
                ViewActions.findActivity(context).runOnUiThread { titleView.text = text }
            }
        }
    }
}
