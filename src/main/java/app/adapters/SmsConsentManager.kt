package app.adapters

import app.log.Timber

import android.content.Context
import android.content.IntentFilter
import app.model.ConfigBusHolder
import app.sms.SmsRetrieverReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever

class SmsConsentManager {
    companion object {
        /**
         * Shared by all instances. Stop unregisters whichever receiver was stored last.
         */
        @JvmField var smsReceiver: SmsRetrieverReceiver? = null
    }

    fun startSmsConsent(context: Context) {
        // A null sender asks for consent on an SMS from any sender.
        SmsRetriever.getClient(context).startSmsUserConsent(null)
            .addOnSuccessListener {
                // Listen for the consent broadcast once the request has started
                val receiver = SmsRetrieverReceiver()
                receiver.smsBroadcastReceiverListener = SmsConsentCallback(context)
                smsReceiver = receiver
                // SEND_PERMISSION limits delivery to broadcasters holding that permission.
                context.registerReceiver(
                    receiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    SmsRetriever.SEND_PERMISSION,
                    null
                )
            }
            .addOnFailureListener { }
        // Registered whether the consent request succeeds or fails.
        // Only the stop and destroy events stop it, and the listener ends at destroy.
        ConfigBusHolder.getInstance().untilDestroyed().subscribe(SmsRetrieverListener(this, context, 0))
    }

    fun stopSmsConsent(context: Context) {
        // smsReceiver is never cleared, so a repeat stop reaches unregisterReceiver again; the
        // catch absorbs the resulting exception.
        try {
            smsReceiver?.let {
                context.unregisterReceiver(it)
                Timber.logDebug("onDestroy: Receiver Unregister")
            }
        } catch (e: Exception) {
            Timber.logError("Unregister SMS Consent: ${e.localizedMessage}")
        }
    }
}
