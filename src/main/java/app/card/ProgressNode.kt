/*
 * Draws a stacked, multi-coloured horizontal progress bar from the "progressData" array in the
 * JSON config. A first pass sums every entry's value into a total. A second pass creates one
 * ProgressBar per entry, turns its value into a percentage of that total, and adds the running sum
 * of earlier bars, so each bar reaches the cumulative percentage. Elevation falls with each entry,
 * so earlier, shorter bars draw over later, longer ones. A final full bar in the first entry's
 * colour is placed lowest as the background. Values come from sharedConfig, a PreferenceStore
 * string, a TextView found by id in the root view, or a literal.
 */
package app.card

import kotlin.math.roundToInt

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapters.PreferenceStore
import com.galsavik.poslite.R
import org.json.JSONObject

class ProgressNode : BaseComponent<View> {
    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        group: ViewGroup?
    ) : super(config, sharedConfig, group)

    constructor(
        config: JSONObject?,
        sharedConfig: JSONObject?,
        parent: ContainerElement<*>?
    ) : super(config, sharedConfig, parent)

    override fun buildView(context: Context?): View? {
        // The ConstraintLayout only holds the bars, which applyProperties adds into it.
        return ConstraintLayout(context!!)
    }

    override fun applyProperties() {
        super.applyProperties()

        if (config!!.has("progressData")) {
            val progressData = config!!.optJSONArray("progressData")
            if (progressData != null) {
                // The first pass builds the denominator. Each entry contributes "id", else
                // "getValueFromApi", else "preferenceGet", else "value". Entries with none of
                // these add nothing.
                var totalProgress = 0
                val preferences = PreferenceStore(
                    context
                )
                for (i in 0..<progressData.length()) {
                    // getJSONObject throws JSONException if an entry is not an object.
                    val progress = progressData.getJSONObject(i)
                    val finalProgress: Int

                    if (progress.has("id")) {
                        // The value is the integer shown in another TextView anywhere in the root
                        // view.
                        finalProgress = idProgress(progress.optInt("id"))
                    } else if (progress.has("getValueFromApi")) {
                        // A key that is absent from sharedConfig counts as 0; sharedConfig itself
                        // must be non-null.
                        finalProgress =
                            sharedConfig!!.optInt(progress.optString("getValueFromApi"), 0)
                    } else if (progress.has("preferenceGet")) {
                        val preferenceKey = progress.optString("preferenceGet")
                        // Preference values are stored as strings, and toInt throws
                        // NumberFormatException if the stored text is not an integer.
                        finalProgress = preferences
                            .getStringOrDefault(preferenceKey, "0")!!
                            .toInt()
                    } else if (progress.has("value")) {
                        finalProgress = progress.optInt("value", 0)
                    } else {
                        continue
                    }

                    totalProgress += finalProgress
                }

                // Holds the cumulative percentage drawn so far, carried from one bar to the next.
                var skipProgress = 0

                for (p in 0..<progressData.length()) {
                    val progressObject = progressData.getJSONObject(p)
                    val progressBar = ProgressBar(
                        context,
                        null,
                        android.R.style.Widget_ProgressBar_Horizontal
                    )
                    progressBar.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    progressBar.progressDrawable = androidx.core.content.ContextCompat.getDrawable(
                        context!!,
                        R.drawable.progress_drawable
                    )

                    // The second pass resolves values in the same order. "getValueFromApi"
                    // beats "preferenceGet", which beats "value", and "id" overrides all of them.
                    var progress = progressObject.optInt("value")

                    if (progressObject.has("preferenceGet")) {
                        val preferenceKey = progressObject.optString("preferenceGet")
                        progress = preferences
                            .getStringOrDefault(preferenceKey, "0")!!
                            .toInt()
                    }

                    if (progressObject.has("getValueFromApi")) {
                        val apiKey = progressObject.optString("getValueFromApi")
                        progress = sharedConfig!!.optInt(apiKey)
                    }

                    if (progressObject.has("id")) {
                        var text: CharSequence? = null
                        var view = this.view

                        if (view != null) {
                            // The search covers the whole window's view tree, not just this node's
                            // children.
                            view = (view as ConstraintLayout).getRootView()

                            if (view != null) {
                                view =
                                    view.findViewById(progressObject.optInt("id"))

                                if (view != null) {
                                    text = (view as TextView).text
                                }
                            }
                        }

                        // If no view has that id, text stays null and this parse throws.
                        progress = text.toString().toInt()
                    }

                    // Percentage
                    val actualProgress =
                        if (totalProgress == 0) 0f else (progress.toFloat() / totalProgress.toFloat()) * 100

                    // Adding the earlier sum makes each bar end at the cumulative percentage. For
                    // example, values 30, 50 and 20 give 30, 80 and 100.
                    progressBar.progress = actualProgress.roundToInt() + skipProgress

                    // Reads back the stored value, which ProgressBar keeps between 0 and its max
                    // of 100.
                    skipProgress = progressBar.progress

                    // Color.parseColor throws on an unparseable string, so every entry needs a
                    // valid "color".
                    progressBar.progressTintList = ColorStateList.valueOf(
                        Color.parseColor(progressObject.optString("color"))
                    )
                    // Elevation is 0, -10, -20 and so on, so the first entry draws on top.
                    progressBar.elevation = (-p * 10).toFloat()

                    // Rounding can leave a bar one short. Three equal values give 33, 66 and 99,
                    // and the 99 is raised to 100 for display.
                    if (progressBar.progress == 99) {
                        progressBar.progress = 100
                    }

                    val view = this.view

                    if (view != null) {
                        (view as ConstraintLayout).addView(progressBar)
                    }
                }

                // Pre Progress Data.
                val preProgress: JSONObject = progressData.getJSONObject(0)
                // The background comes from entry 0, read just above. An empty progressData makes
                // that read throw, so no bars are added at all.
                val preProgressBar = ProgressBar(
                    context,
                    null,
                    android.R.style.Widget_ProgressBar_Horizontal
                )
                preProgressBar.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                preProgressBar.progressDrawable = androidx.core.content.ContextCompat.getDrawable(
                    context!!,
                    R.drawable.progress_drawable
                )
                // Always full and at elevation -200, it sits below the per-entry bars and shows
                // wherever they leave the track uncovered.
                preProgressBar.progress = 100
                preProgressBar.progressTintList = ColorStateList.valueOf(
                    Color.parseColor(preProgress.optString("color"))
                )
                preProgressBar.elevation = -200f

                val view = this.view

                if (view == null) {
                    return
                }

                (view as ConstraintLayout).addView(preProgressBar)
            }
        }
    }

    override fun validateParent(parent: ContainerElement<*>?): Boolean {
        return true
    }

    /**
     * Finds the view with this id from the root view, casts it to TextView and parses its text. It
     * throws if the view is missing, is not a TextView, or holds no integer.
     */
    private fun idProgress(id: Int): Int {
        var text: CharSequence? = null
        val found = (this.view as ConstraintLayout?)?.getRootView()?.findViewById<View>(id)
        if (found != null) {
            text = (found as TextView).text
        }
        return text.toString().toInt()
    }
}
