/*
 * Reads a one-time code with Google's SMS User Consent API and writes it into text fields. run2
 * needs "smsRegex", may drop an earlier receiver, and starts consent for each "cliList" sender or
 * for any sender. It then subscribes a ResultCallback to destroy events and makes itself the
 * EventActivity's result handler. registerSmsReceiver launches the consent screen with request
 * code 100, and onActivityResult extracts the code and runs the "onOTPAction" setText tasks.
 * unregisterSmsReceiver removes the receiver and only logs errors.
 */
package app.action

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import app.card.BaseComponent
import app.fragment.InvoiceActionFragment
import app.log.Timber
import io.reactivex.Observable as ActionObservable
import com.google.gson.reflect.TypeToken as GenericType
import app.model.ConfigBusHolder as ConfigRegistry
import banner.ActivityResultListener
import app.sms.SmsRetrieverReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.Gson
import com.galsavik.poslite.EventActivity
import org.json.JSONArray
import org.json.JSONObject

class SmsConsentAction : Action, ActivityResultListener {
    /**
     * Broadcasts reach the receiver only from senders holding this permission.
     */
    val smsPermission = "com.google.android.gms.auth.api.phone.permission.SEND"
    /**
     * Null until registerSmsReceiver runs, and reset to null when run2 unregisters it.
     */
    var smsReceiver: SmsRetrieverReceiver? = null

    constructor(
        card: BaseComponent<*>,
        config: JSONObject,
        extras: JSONObject?
    ) : super(card, config, extras) {
    }

    override fun run2(): ActionObservable<Boolean> {
        if (!config.has("smsRegex")) return ActionObservable.just(false)

        // With "unregister_register_sms", the receiver held by this instance is removed before
        // consent is requested again.
        if (config.optBoolean("unregister_register_sms")) {
            if (smsReceiver != null) {
                card.context.unregisterReceiver(smsReceiver)
                smsReceiver = null
            }
        }

        requestSmsConsent()
        // card.context must be an EventActivity. The cast throws otherwise, and this object
        // becomes its activity-result handler.
        // The subscription ends with the destroy event, once the receiver is unregistered.
        ConfigRegistry.getInstance()
            .untilDestroyed().subscribe(ResultCallback(this, 2))
        (card.context as EventActivity).activityResultHandler = this
        return ActionObservable.just(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 100 matches the request code used in registerSmsReceiver. Other request codes are
            // ignored, and a cancelled or empty result is only logged.
            100 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val otpText: String? =
                    data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                var otp: String? = null
                // otp stays null when the result has no message text.
                otpText?.let { otp = InvoiceActionFragment.Companion.extractOtp(it) }
                val onOTPAction: JSONArray = config.optJSONArray("onOTPAction") ?: return
                for (i in 0 until onOTPAction.length()) {
                    // Every "onOTPAction" entry must produce an action, or !! throws. Only
                    // SetTextTask ("setText") entries with "values" are executed.
                    val action: Action = Factory.create(
                        card,
                        onOTPAction.optJSONObject(i)
                    )!!
                    if (action is SetTextTask && onOTPAction.optJSONObject(i).has(
                            "values"
                        )
                    ) {
                        // stop handling when the values entry is not an array
                        val values = onOTPAction.optJSONObject(i).optJSONArray("values") ?: return
                        for (j in 0 until values.length()) {
                            val text: String = values.optJSONObject(j).getString("text")
                            // Every entry with non-empty text, including the "<otp>" placeholder,
                            // is overwritten with the code. A null otp removes the "text" key,
                            // because org.json's put with null deletes the mapping.
                            if (("<otp>" == text) || !TextUtils.isEmpty(text)) {
                                values.optJSONObject(j).put("text", otp)
                            }
                        }
                        // The target field id, 0 when absent, is written into the entry's config
                        // before the task runs.
                        onOTPAction.optJSONObject(i).put(
                            "editText_selection_id",
                            config.optInt("editText_selection_id")
                        )
                        action.execute()
                    }
                }
            } else Timber.logDebug("onActivityResult: resultCode -> $resultCode data -> $data")
        }
    }

    /**
     * Listens for SMS_RETRIEVED broadcasts. A non-null consent intent is started for a result with
     * request code 100, which onActivityResult handles, and a timeout is only logged.
     */
    fun registerSmsReceiver() {
        smsReceiver = SmsRetrieverReceiver()
        smsReceiver!!.smsBroadcastReceiverListener = object : SmsRetrieverReceiver.SmsListener {
            override fun onConsentIntent(intent: Intent?) {
                if (intent != null) (card.context as EventActivity).startActivityForResult(
                    intent,
                    100
                )
            }

            override fun onTimeout() {
                Timber.logVerbose("registerToSmsBroadcastReceiver onFailure")
            }
        }

        context.registerReceiver(
            smsReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
            smsPermission, null
        )
    }

    fun requestSmsConsent() {
        // With "cliList", one consent request is started per sender number parsed by Gson. A
        // "cliList" that isn't an array returns without requesting.
        val client: SmsRetrieverClient = SmsRetriever.getClient(context)
        if (config.has("cliList")) {
            val jsonArray: JSONArray = config.optJSONArray("cliList") ?: return
            val typeToken = object : GenericType<List<String>>() {}
            val senderList: List<String> = Gson().fromJson(jsonArray.toString(), typeToken.type)
            for (sender in senderList) {
                client.startSmsUserConsent(sender)
                    .addOnSuccessListener(ResultCallback(this, 0))
                    .addOnFailureListener(OnFailureListener { obj: Exception -> obj.printStackTrace() })
            }
        } else {
            // A null sender lets the consent prompt accept a message from any number.
            client.startSmsUserConsent(null)
                .addOnSuccessListener(ResultCallback(this, 1))
                .addOnFailureListener(OnFailureListener { obj: Exception -> obj.printStackTrace() })
        }
    }

    fun unregisterSmsReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        // The error is logged and the method returns.
        try {
            if (smsReceiver != null) {
                context.unregisterReceiver(smsReceiver)
                Timber.logVerbose("onDestroy: Receiver Unregister")
            }
        } catch (e: Exception) {
            Timber.logError("Unregister SMS Consent: " + e.localizedMessage)
        }
    }

}
