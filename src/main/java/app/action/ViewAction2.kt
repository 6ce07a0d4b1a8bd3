/*
 * Performs view-related actions selected by type: 0 clicks a component or applies a config action
 * list, 1 restarts an OTP timer on a component, 2 listens for an SMS code and runs the "onOTP"
 * actions for each one, and any other value recolors text components. Components are located by
 * numeric id through findCard, and each branch turns its outcome into a Boolean observable.
 */
package app.action

import android.graphics.Color
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import app.action2.ViewActions
import app.actions.MultiKindHandler
import app.card.BaseComponent
import app.card.TextElement
import app.card.TextInputField
import app.sms.SmsCodeReceiver
import io.reactivex.Observable as ActionObservable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.log.Timber

class ViewAction2(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?, val type: Int) :
    Action(card, config, extras) {

    init {
        // OTP reading (2) and card modification (3) don't bind the card here
        if (type != 2 && type != 3) {
            setCard(card)
        }
    }

    public override fun run2(): ActionObservable<Boolean> {
        when (type) {
            // Click on a card, or apply actions
            0 -> {
                if (config!!.has("id")) {
                    try {
                        // If no component or view matches the id, nothing is clicked, but the
                        // result is still true.
                        val view = findCard(config!!.optInt("id"))?.view
                        view?.performClick()
                    } catch (e: JSONException) {
                        return ActionObservable.error(Exception("Error parsing JSON"))
                    }

                } else if (config!!.has("actions")) {
                    ViewActions.applyActions(config, card)
                }
                // A config with neither "id" nor "actions" also reports true.
                return ActionObservable.just(true)
            }
            // Resend OTP
            1 -> {
                return if (!config!!.has("id")) {
                    ActionObservable.just(false)
                } else {
                    // The found component replaces this action's card; if findCard returns null,
                    // this line throws outside any catch.
                    card = findCard(config!!.optInt("id"))!!
                    card!!.startOtpTimer()
                    ActionObservable.just(true)
                }
            }
            // Read OTP from SMS
            2 -> {
                return if (config!!.has("smsAdd") && config!!.has("smsRegex")) {
                    try {
                        // Registration happens before "onOTP" is checked, so the receiver is
                        // registered even when that array is missing and the result is false.
                        var receiver: ActionObservable<String>? = SmsCodeReceiver.register(
                            context,
                            config!!.optJSONArray("smsAdd") ?: JSONArray(),
                            config!!.optString("smsRegex")
                        )
                        val array = config!!.optJSONArray("onOTP")
                        if (array == null) {
                            ActionObservable.just(false)
                        } else {
                            var i = 0
                            val length = array.length()
                            // Each onOTP entry adds its own doOnNext stage, so with two entries
                            // every received code passes through OtpListener for index 0 and then
                            // for index 1.
                            while (i < length) {
                                receiver = receiver?.doOnNext(OtpListener(this, array, i))
                                i++
                            }
                            if (receiver != null) {
                                // Each received code becomes one Boolean emission of the returned
                                // observable through this shared function.
                                @Suppress("UNCHECKED_CAST")
                                receiver.map(
                                    MultiKindHandler.KIND_TWENTY_EIGHT as io.reactivex.functions.Function<String, Boolean>
                                )
                            } else ActionObservable.just(false)
                        }
                    } catch (e: JSONException) {
                        Timber.logDebugThrowable(e)
                        ActionObservable.just(false)
                    }
                } else {
                    ActionObservable.just(false)
                }
            }
            // Modify card colors
            else -> {
                try {
                    if (config!!.has("values")) {
                        val array = config!!.optJSONArray("values") ?: JSONArray()
                        var jsonObject : String
                        var textElement : TextElement?
                        for (i in 0 until array.length()) {
                            // A null entry or any color parse failure aborts the remaining entries
                            // and reports false through the catch.
                            val value = array.optJSONObject(i)
                            if (value.has("colorFromApi")) {
                                // The entry names a key in extras whose string value is the color:
                                // {"id":5,"colorFromApi":"brand"} with extras {"brand":"#112233"}
                                // paints that text #112233; missing extras yield "null", which
                                // fails to parse.
                                jsonObject = extras?.optString(value.optString("colorFromApi")).toString()
                                textElement = findCard(value.optInt("id")) as? TextElement
                                val textElementView = textElement?.view as TextView?
                                textElementView?.setTextColor(Color.parseColor(jsonObject))
                            } else if (value.has("color")) {
                                val id = value.optInt("id")
                                val color = value.optString("color")
                                val component = findCard(id)
                                // With "mode", the color goes to a text input's inner EditText;
                                // otherwise only TextElement components are recolored and other
                                // components are skipped silently.
                                if (value.has("mode")) {
                                    setTextInputColor(value, component, color)
                                } else {
                                    textElement = component as? TextElement
                                    val textElementView = textElement?.view as TextView?
                                    textElementView?.setTextColor(Color.parseColor(color))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.logDebugThrowable(e)
                    return ActionObservable.just(false)
                }
                return ActionObservable.just(true)
            }
        }
    }

    /**
     * Acts only for mode "textInput"; the component must be a TextInputField whose view is a
     * TextInputLayout, otherwise the nullable casts yield null and nothing is colored.
     */
    fun setTextInputColor(value: JSONObject, textElement: BaseComponent<*>?, color: String?) {
        if (value.optString("mode") == "textInput") {
            val textInputFieldViewTemp = (textElement as? TextInputField)?.view as TextInputLayout?
            val textInputFieldView = textInputFieldViewTemp?.editText
            textInputFieldView?.setTextColor(Color.parseColor(color))
        }
    }
}
