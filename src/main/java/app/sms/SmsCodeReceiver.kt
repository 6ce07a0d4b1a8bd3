/*
 * Listens for incoming SMS broadcasts and publishes a one-time code taken from messages whose
 * sender is in a configured list. register builds the receiver, which stores the sender list and
 * pattern in companion fields that onReceive reads. register then registers it for
 * SMS_RECEIVED_ACTION and returns a PublishSubject. onReceive pushes each non-empty code it
 * extracts into that subject.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Telephony
import android.telephony.SmsMessage
import android.text.TextUtils
import android.util.Log
import com.galsavik.poslite.utils.AppUtils
import io.reactivex.Observable as ActionObservable
import org.json.JSONArray
import app.action2.ViewActions
import io.reactivex.subjects.PublishSubject

class SmsCodeReceiver private constructor(senderFilter: JSONArray?, otpPattern: String?) :
    BroadcastReceiver() {
    private var listener: PublishSubject<String>? = null

    init {
        // Because these are companion fields, each new instance replaces the filter and pattern
        // for every instance; a null pattern argument overwrites the default as well.
        SmsCodeReceiver.otpPattern = otpPattern
        SmsCodeReceiver.senderFilter = senderFilter
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        Log.d(TAG, "register SMS Receiver onReceived")
        if (bundle == null) {
            return
        }
        // Each entry of the pdus array is one raw message part, so each is decoded separately
        // below.
        val pdusObj = bundle["pdus"] as Array<Any>?
        if (pdusObj == null) {
            return
        }
        for (pdu in pdusObj) {
            val smsMsg: SmsMessage
            // From API 23 on, the format extra (3gpp or 3gpp2) tells the decoder how to read the
            // PDU bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val format: String? = bundle.getString("format")
                smsMsg = SmsMessage.createFromPdu(pdu as ByteArray, format)
            } else {
                smsMsg = SmsMessage.createFromPdu(pdu as ByteArray)
            }
            val cli: String? = smsMsg.getDisplayOriginatingAddress()
            var isMatched = false
            Log.d(TAG, "register SMS Receiver cli matched")
            // Only messages from one of the configured senders are handled
            val filter = senderFilter
            if (filter != null && cli != null) {
                for (sender in ViewActions.asIterable<String>(filter)) {
                    // Matching ignores case, so a filter entry BANK matches an address shown as
                    // bank; a null filter or null address leaves isMatched false.
                    if (cli.equals(sender, ignoreCase = true)) {
                        isMatched = true
                        break
                    }
                }
            }
            if (!isMatched) {
                return
            }
            // An absent match becomes an empty string, which the next check drops, so subscribers
            // only ever receive non-empty codes.
            val code: String = AppUtils.extractRegexGroup(smsMsg.getDisplayMessageBody(), otpPattern, 0) ?: ""
            if (!TextUtils.isEmpty(code)) {
                listener!!.onNext(code)
            }
        }
    }

    companion object {
        fun register(
            context: Context,
            senderFilter: JSONArray?,
            otpPattern: String?
        ): ActionObservable<String>? {
            instance = SmsCodeReceiver(senderFilter, otpPattern)
            val filter = IntentFilter()
            filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            context.registerReceiver(instance, filter)
            Log.d(TAG, "register SMS Receiver")
            // A PublishSubject delivers only values emitted after a subscriber attaches, so the
            // returned stream must be subscribed before the SMS arrives.
            instance?.listener = PublishSubject.create()
            return instance?.listener
        }

        private var TAG = SmsCodeReceiver::class.java.simpleName
        private var senderFilter: JSONArray? = null
        /**
         * One to six digits, used until a constructor call replaces it.
         */
        private var otpPattern: String? = "[0-9]{1,6}"
        var instance: SmsCodeReceiver? = null
            private set
    }
}
