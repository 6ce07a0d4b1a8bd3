/*
 * Shows a TapTargetView spotlight over the activity view whose id is in config, styled from config
 * values with defaults and fixed colour and font resources. It runs only when a stored
 * showMinTimes value allows it, and writes config's showMinTimes before showing. The overlay is
 * added straight onto the activity's decor view, with TutorialListener handling taps. The action
 * emits true in every case that returns; a bad alpha, a negative text size, a missing font or a
 * missing activity throws from require.
 */
package app.action

import app.action2.ViewActions
import app.adapters.PreferenceStore
import app.card.BaseComponent
import com.galsavik.poslite.R
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import org.json.JSONObject

class ShowTutorialAction(baseCard: BaseComponent<*>, config: JSONObject?) : Action(baseCard, config){

    override fun run2() : io.reactivex.Observable<Boolean> {
        val targetViewId = config!!.optInt("id")
        val preferenceStore = PreferenceStore(context)

        // Runs only when the stored showMinTimes is empty or parses to 120; other non-numeric
        // stored text makes toInt throw.
        if (preferenceStore.getString("showMinTimes").isEmpty() || preferenceStore.getString("showMinTimes").toInt() == 120)
        {
            preferenceStore.putInt("showMinTimes",config!!.optInt("showMinTimes"))

            val activity = ViewActions.findActivity(context)
            val viewById = ViewActions.findActivity(context).findViewById<View>(targetViewId)
            // A target id not found in the activity skips the tutorial but still reports true.
            if (viewById == null) return io.reactivex.Observable.just(true)

            val title = config!!.optString("title")
            val description = config!!.optString("desc")
            val tapTarget: TapTarget = TapTarget.forView(viewById, title, description)
            tapTarget.outerCircleColor(R.color.blue_text)
            // outerCircleAlpha must be numeric text within 0..1, e.g. "0.8"; text that does not
            // parse throws before the range check.
            val alphastring: String = config!!.optString("outerCircleAlpha")
            val alpha = alphastring.toFloat()
            require(!(alpha < 0 || alpha > 1)) { "Given an invalid alpha value: $alpha" }
            tapTarget.outerCircleAlpha(alpha)
            tapTarget.targetCircleColor(R.color.white_bg)
            // Text sizes default to 24 for the title and 14 for the description when config omits
            // them; both must be non-negative.
            val titleTextSize = config!!.optInt("titleTextSize", 24)
            require(titleTextSize >= 0) { "Given negative text size" }
            tapTarget.titleTextSize(titleTextSize)
            tapTarget.dimColor(config!!.optInt("titleTextColor"))
            val descTextSize = config!!.optInt("descriptionTextSize", 14)
            require(descTextSize >= 0) { "Given negative text size" }
            tapTarget.descriptionTextSize(descTextSize)
            tapTarget.descriptionTextAlpha(1f)
            tapTarget.titleTextColor(R.color.white_bg)
            tapTarget.dimColor(R.color.white_bg)
            tapTarget.titleTextColor(R.color.white_bg)
            val tf = ResourcesCompat.getFont(context, R.font.jiotype_medium)
            require(tf != null) { "Cannot use a null typeface" }
            tapTarget.titleTypeface(tf)
            tapTarget.descriptionTypeface(tf)
            // cancelable, tintTarget and transparentTarget default to true, and the target radius
            // defaults to 90.
            tapTarget.cancelable(config!!.optBoolean("cancelable", true))
            tapTarget.tintTarget(config!!.optBoolean("tintTarget", true))
            tapTarget.transparentTarget(config!!.optBoolean("transparentTarget", true))
            tapTarget.targetCircleColor(R.color.blue_text)
            tapTarget.targetRadius(config!!.optInt("targetRadius", 90))

            val tutorialListener = TutorialListener()
            // Attaches the tutorial overlay on top of the activity's content
            require(activity != null) { "Activity is null" }
            val decorView = activity.window.decorView as ViewGroup
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val contentView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
            // The view fills the whole decor view and is given the content view as its bounding
            // area, so it draws above all activity content.
            decorView.addView(TapTargetView(activity, decorView, contentView, tapTarget, tutorialListener), layoutParams)
        }
        return io.reactivex.Observable.just(true)
    }
}
