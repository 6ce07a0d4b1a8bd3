package app.action

import app.action2.ViewActions
import app.adapters.PreferenceStore
import app.card.BaseComponent
import com.galsavik.poslite.R
import android.view.View
import android.view.ViewGroup
import org.json.JSONObject

class ShowTutorialAction(baseCard: BaseComponent<*>, config: JSONObject?) : Action(baseCard, config){

    override fun run2() : io.reactivex.Observable<Boolean> {
        val targetViewId = config!!.optInt("id")
        val preferenceStore = PreferenceStore(context)

        // Shown only when showMinTimes is unset or stored as 120. The config value is then stored,
        // so the next run shows again only if that value is 120. toInt throws on non-numeric
        // stored text.
        if (preferenceStore.getString("showMinTimes").isEmpty() || preferenceStore.getString("showMinTimes").toInt() == 120)
        {
            preferenceStore.putInt("showMinTimes",config!!.optInt("showMinTimes"))

            val activity = ViewActions.findActivity(context)
            val viewById = ViewActions.findActivity(context).findViewById<View>(targetViewId)

            val title = config!!.optString("title")
            val description = config!!.optString("desc")
            val tapTarget: dd.c_2 = dd.g_2(viewById, title, description)
            tapTarget.i = R.color.blue_text
            val alphastring: String = config!!.optString("outerCircleAlpha")
            // A missing or non-numeric outerCircleAlpha throws NumberFormatException. Values
            // outside 0..1 fail the require below.
            val alpha = alphastring.toFloat()
            require(!(alpha < 0 || alpha > 1)) { "Given an invalid alpha value: $alpha" }
            tapTarget.c = alpha
            tapTarget.j = R.color.white_bg
            // Defaults to 24 for the title and 14 for the description. Negative sizes fail the
            // require checks.
            val titleTextSize = config!!.optInt("titleTextSize", 24)
            require(titleTextSize >= 0) { "Given negative text size" }
            tapTarget.m = titleTextSize
            tapTarget.k = config!!.optInt("titleTextColor")
            val descTextSize = config!!.optInt("descriptionTextSize", 14)
            require(descTextSize >= 0) { "Given negative text size" }
            tapTarget.n = descTextSize
            tapTarget.r = 1f
            tapTarget.l = R.color.white_bg
            tapTarget.k = R.color.white_bg
            tapTarget.l = R.color.white_bg
            val tf = b0.h_2.a(context, R.font.jiotype_medium)
            require(tf != null) { "Cannot use a null typeface" }
            tapTarget.g = tf
            tapTarget.h = tf
            tapTarget.o = config!!.optBoolean("cancelable", true)
            tapTarget.p = config!!.optBoolean("tintTarget", true)
            tapTarget.q = config!!.optBoolean("transparentTarget", true)
            tapTarget.j = R.color.blue_text
            // targetRadius defaults to 90.
            tapTarget.d = config!!.optInt("targetRadius", 90)

            val tutorialListener = TutorialListener()
            // Attaches the tutorial overlay on top of the activity's content
            require(activity != null) { "Activity is null" }
            // The overlay is added to the decor view at full size, so it covers the content view
            // passed alongside it.
            val decorView = activity.window.decorView as ViewGroup
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val contentView = decorView.findViewById<View>(android.R.id.content) as ViewGroup
            decorView.addView(dd.d_2(activity, decorView, contentView, tapTarget, tutorialListener), layoutParams)
        }
        // Returns true whether or not the tutorial was shown.
        return io.reactivex.Observable.just(true)
    }
}
