/*
 * Handles the Play services SMS user-consent broadcast and forwards its outcome to a listener.
 * onReceive checks the action and reads the Status from the extras. On success it passes the
 * consent intent to onConsentIntent, and on timeout it calls onTimeout; other status codes are
 * only logged.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsRetrieverReceiver : BroadcastReceiver() {
    /**
     * Must be assigned before a broadcast arrives, since reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smsBroadcastReceiverListener:SmsListener

    public override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras: Bundle? = intent?.extras
            val status: Status =
                extras?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    Log.d(TAG, "onReceive: SUCCESS")
                    // Hand the user-consent intent over to the listener
                    val consentIntent: Intent? =
                        extras?.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT)
                    smsBroadcastReceiverListener.onConsentIntent(consentIntent)
                }
                CommonStatusCodes.TIMEOUT -> {
                    smsBroadcastReceiverListener.onTimeout()
                    Log.d(TAG, "onReceive: TIMEOUT")
                }

                // Canceled, developer-error and internal-error results reach no listener callback,
                // so the listener hears nothing in these cases.
                CommonStatusCodes.CANCELED -> {
                    Log.d(TAG, "onReceive: CANCELED")
                }

                CommonStatusCodes.DEVELOPER_ERROR -> {
                    Log.d(TAG, "onReceive: DEVELOPER_ERROR")
                }
                CommonStatusCodes.INTERNAL_ERROR -> {
                    Log.d(TAG, "onReceive: INTERNAL_ERROR")
                }
            }
        }
    }

    companion object{
        val TAG = SmsRetrieverReceiver::class.java.simpleName
    }

    interface SmsListener {
        fun onTimeout()
        /**
         * The intent can be null, because getParcelable returns null when the consent extra is
         * absent.
         */
        fun onConsentIntent(intent: Intent?)
    }
}
