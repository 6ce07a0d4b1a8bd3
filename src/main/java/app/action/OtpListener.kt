/*
 * Consumer that is fed each OTP and turns it into a run of one configured action.
 */
package app.action

import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs the "onOTP" entry [index] of an "sms" action once an OTP is read from an SMS; the entry's
 * action gets the OTP in its extras under "otp".
 */
class OtpListener(private val owner: ViewAction2, private val array: JSONArray, private val index: Int) : Consumer<String> {
    /**
     * The action is built under the owner's card with the OTP in its extras, and the same OTP is
     * passed to execute. A null action runs nothing, and the empty subscriber callbacks drop both
     * the result and any error.
     */
    override fun accept(otp: String) {
        Action.Factory.createWithParent(owner.card, array.optJSONObject(index), JSONObject().put("otp", otp))
            ?.execute(JSONObject().put("otp", otp))?.subscribe({}, {})
    }
}
