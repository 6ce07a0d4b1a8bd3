/*
 * Shows a Snackbar on the card's view with a message templated from the response JSON, plus an
 * optional action button and colors. It can finish the activity when the Snackbar is dismissed.
 * Failures are only logged and the action still emits true, as it does for a config without msg.
 */
package app.action

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import app.action2.ViewActions
import app.card.BaseComponent
import app.ui.click.ClickHandler
import io.reactivex.Observable as ActionObservable
import com.google.android.material.snackbar.Snackbar
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.utils.AppUtils
import org.json.JSONObject

class SnackbarAction(card: BaseComponent<*>, config: JSONObject, responseJson: JSONObject?) :
    Action(card, config, responseJson) {
    var snackbar: Snackbar? = null
    /**
     * Kept for substituteTag; set once in init from the constructor argument.
     */
    var responseJson: JSONObject? = null

    init {
        this.responseJson = responseJson
    }

    public override fun run2(): ActionObservable<Boolean> {
        try {
            if (config!!.has("msg")) {
                // length goes straight to Snackbar.make as the duration; without it the bar shows
                // with LENGTH_LONG.
                if (config!!.has("length")) {
                    snackbar = Snackbar.make(
                        card.view, substituteTag(
                            config!!.optString("msg")
                        ),
                        config!!.optInt("length")
                    )
                } else {
                    snackbar = Snackbar.make(
                        card.view, substituteTag(
                            config!!.optString("msg")
                        ), Snackbar.LENGTH_LONG
                    )
                }
                // Clicks on the action button go to a ClickHandler that receives this action.
                if (config!!.has("actionText")) {
                    snackbar!!.setAction(
                        config!!.optString("actionText"),
                        ClickHandler(this)
                    )
                }
                if (config!!.has("setBackgroundColor")) {
                    snackbar!!.view.setBackgroundColor(Color.parseColor(config!!.optString("backgroundColor")))
                }
                // Action text falls back to white when no color is configured. A malformed color
                // string throws and is only logged, so the Snackbar is then not shown.
                if (config!!.has("actionTextColor")) {
                    snackbar!!.setActionTextColor(Color.parseColor(config!!.getString("actionTextColor")))
                } else {
                    snackbar!!.setActionTextColor(Color.WHITE)
                }
                // On dismissal, exit set to true finishes the activity only when the context is an
                // EventActivity.
                snackbar!!.addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        if (config!!.has("exit")) {
                            if ((context is EventActivity) && config!!.optBoolean(
                                    "exit",
                                    false
                                )
                            ) {
                                ViewActions.findActivity(context).finish()
                            }
                        }
                    }
                })
                snackbar!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("u1", "performActionInternal:  $e")
        }
        return ActionObservable.just(true)
    }

    /**
     * Replaces the extracted tag name with responseJson's value everywhere it occurs, and returns
     * the text unchanged otherwise. optString never yields null, so the final !! holds for the msg
     * passed in here.
     */
    fun substituteTag(rawText: String?): String {
        var rawText = rawText
        if (responseJson != null) {
            val from = AppUtils.extractRegexGroup(rawText, "\\<(.*?)\\>", 1)
            if (!TextUtils.isEmpty(from) && (responseJson != null) && (responseJson!!.has(from))) {
                rawText = rawText!!.replace(
                    "<$from>",
                    responseJson!!.optString(from)
                )
            }
        }
        return rawText!!
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
