/*
 * Shows the config's "msg" as a toast after filling a placeholder from the response JSON. A
 * "customToast" block selects a CustomToast placed in the activity's content_relative_layout with
 * its own colors and text size. Without that block an Android Toast is used, with "toastLength" as
 * the duration. Any exception, including a malformed color string, makes the action emit false. A
 * config without "msg" emits true and shows nothing.
 */
package app.action

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.Toast
import app.action2.ViewActions.findActivity
import app.card.BaseComponent
import com.galsavik.poslite.R
import com.galsavik.poslite.toast.CustomToast
import com.galsavik.poslite.utils.AppUtils
import io.reactivex.Observable as ActionObservable
import org.json.JSONObject
import push.util.isNull

/**
 * <action>
 *            <stateRequest>
 *            <msg>test on pop</msg>
 *            <toastLength>10</toastLength>
 *             <customToast>
 *                <textSize>16</textSize>
 *                <toastTextColor>#4F1149</toastTextColor>
 *                <toastBackgroundColor>#27F317</toastBackgroundColor>
 *            </customToast>
 *            </stateRequest>
 *        </action>
 */
class ToastAction(card: BaseComponent<*>, config: JSONObject, var responseJSON: JSONObject?) : Action(card, config, responseJSON) {

    override fun run2(): ActionObservable<Boolean> {
        try {
            if (this.config.has("msg")) {
                if (this.config.has("customToast") && config.optJSONObject("customToast").isNull()) {
                    return ActionObservable.just(false)
                }

                if (this.config.has("customToast")) { // use custom toast
                    val toast = this.config.optJSONObject("customToast")
                    toast?.let {
                        // Each field has its own default: background #4FAF49, text #FFFFFF, size
                        // 14 sp. Color.parseColor throws IllegalArgumentException on a malformed
                        // value, which the handler below catches.
                        val backgroundColor = it.optString("toastBackgroundColor", "#4FAF49")
                        val textColor = it.optString("toastTextColor", "#FFFFFF")
                        val textSize = it.optInt("textSize", 14)
                        if (it.isNull()) return ActionObservable.just(false)

                        val view = findActivity(context).findViewById<RelativeLayout>(R.id.content_relative_layout)
                        CustomToast.make(view, replacePlaceholders(this.config.optString("msg")), ZERO, 1).apply {
                            setPosition(1)
                            setActionColor(Color.parseColor("#00000000"))
                            setActionIcon(ColorDrawable(Color.parseColor("#00ffffff"))) { }
                            contentLayout.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                            contentLayout.messageView.setTextColor(Color.parseColor(textColor))
                            setBackgroundColor(Color.parseColor(backgroundColor))
                        }.also {
                            it.show()
                        }
                    }
                } else { // native toast
                    // toastLength falls back to Toast.LENGTH_LONG when it is absent or not an
                    // integer.
                    Toast.makeText(
                        context,
                        replacePlaceholders(this.config.getString("msg")),
                        this.config.optInt("toastLength", Toast.LENGTH_LONG)
                    )?.show()
                }
            }
        } catch (e: Exception) {
            if (!TextUtils.isEmpty("d2") && !TextUtils.isEmpty(e.message)) {
                e.message
            }
            return ActionObservable.just(false)
        }

        return ActionObservable.just(true)
    }


    fun replacePlaceholders(text: String): String {
        var result = text
        if (this.responseJSON != null) {
            // Only one placeholder name is taken per call, but String.replace swaps every "<name>"
            // occurrence of it. Example: "Total <count>, <count> left" with {"count": "3"} becomes
            // "Total 3, 3 left". If responseJSON lacks the key, the text is returned unchanged.
            val res = AppUtils.extractRegexGroup(text, "\\<(.*?)\\>", 1)
            if (!TextUtils.isEmpty(res) && responseJSON!!.has(res))
                result = text.replace("<$res>", responseJSON!!.getString(res))
        }

        return result
    }

    companion object {
        const val ZERO = 0
        @JvmField val BACKGROUND_STYLE: CustomToast.Listener = ListeningCallback.DISMISS_ACTION
    }
}
