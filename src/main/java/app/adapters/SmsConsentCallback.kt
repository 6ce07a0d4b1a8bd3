/*
 * Handles SMS retriever callbacks: a consent intent is launched for a result with request code 997
 * on the context's activity, and a timeout is only logged.
 */
package app.adapters

import app.action2.ViewActions

import app.log.Timber

import android.content.Context
import android.content.Intent
import app.sms.SmsRetrieverReceiver.SmsListener

class SmsConsentCallback(
    private val context: Context
) : SmsListener {

    override fun onConsentIntent(intent: Intent?) {
        if (intent != null) ViewActions.findActivity(context).startActivityForResult(
            intent,
            997
        )
    }

    override fun onTimeout() {
        Timber.logDebug("registerToSmsBroadcastReceiver onFailure")
    }
}
