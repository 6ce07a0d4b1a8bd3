/*
 * Links the start of the SMS retriever to lifecycle cleanup for SmsConsentManager. When the
 * retriever starts, onSuccess builds a receiver wired to an SmsConsentCallback and publishes it in
 * the manager's static field. It then registers the receiver for SMS_RETRIEVED broadcasts. As a
 * consumer of IdBus events, accept stops the consent flow on ids 3 and 5.
 */
package app.adapters;

import app.log.Timber;

import android.content.Context;
import android.content.IntentFilter;

import app.bus.IdBus;
import app.sms.SmsRetrieverReceiver;

import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.functions.Consumer;

/**
 * Registers the SMS retriever receiver once listening has started and
 * stops the SMS consent on the matching lifecycle events.
 */
public final class SmsRetrieverListener implements OnSuccessListener, Consumer<Object> {
    public final SmsConsentManager owner;
    public final Context context;

    public SmsRetrieverListener(SmsConsentManager smsConsentManager, Context context, int kind) {
        this.owner = smsConsentManager;
        this.context = context;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        Context context = this.context;
        Timber.Forest.logVerbose("LISTENING_SUCCESS");
        // Register receiver to listen for messages
        SmsRetrieverReceiver smsRetrieverReceiver = new SmsRetrieverReceiver();
        smsRetrieverReceiver.smsBroadcastReceiverListener = new SmsConsentCallback(context);
        // A static field shared across managers. A second success replaces the reference to the
        // receiver registered earlier.
        SmsConsentManager.smsReceiver = smsRetrieverReceiver;
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Only broadcasters holding the SEND permission can reach this receiver. A null handler
        // means it runs on the main thread.
        context.registerReceiver(SmsConsentManager.smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
    }

    @Override
    public void accept(Object obj) {
        SmsConsentManager smsConsentManager = owner;
        Context context = this.context;
        if (obj instanceof IdBus) {
            int id = ((IdBus) obj).id;
            // Ids 3 and 5 both stop the consent flow, but only 5 logs. Other ids and non-IdBus
            // events are ignored.
            if (id == 3) {
                smsConsentManager.stopSmsConsent(context);
            } else if (id == 5) {
                smsConsentManager.stopSmsConsent(context);
                Timber.Forest.logVerbose("onStop: Receiver Unregistered");
            }
        }
    }
}
