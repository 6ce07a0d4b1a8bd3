/*
 * Fills components with a phone number taken from a contact the user picked. run2 reads the number
 * from the result intent's data URI through readPhoneNumber. It then walks the config's values
 * array and posts text to each listed component through HandlerPoster with a new Handler.
 * TextView-backed components get the number with an optional prefix, TextInputField components
 * without a TextView get the bare number, and anything else is skipped.
 */
package app.action

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.ContactsContract
import android.widget.TextView
import app.card.BaseComponent
import app.card.TextInputField
import app.card.action.CardAction as ComponentAction
import org.json.JSONObject
import push.util.isNotNull
import java.util.regex.Pattern

class ContactPickerAction(card: BaseComponent<*>, config: JSONObject, intent: Intent?) :
    ComponentAction(card, config) {
    private val intent = intent
    override fun run2(): io.reactivex.Observable<Boolean> {
        var phoneNumber = ""
        // Without an intent the number stays empty, and empty text is still posted to every
        // target.
        if (intent != null) {
            phoneNumber = readPhoneNumber(intent.data)
        }
        // A missing values array gives false, and nothing is posted.
        val actions = config.optJSONArray("values")
            ?: return io.reactivex.Observable.just(false)
        for (i in 0 until actions.length()) {
            val action = actions.optJSONObject(i)
            val id = action.optInt("id")
            val comp = findCard(id)
            // Components that are missing or not TextView-backed are skipped, except a
            // TextInputField, which gets the bare number with no prefix.
            if (comp == null || comp.view !is TextView) {
                //handle input field components as well
                if (comp is TextInputField) {
                    HandlerPoster.postMessage(comp, phoneNumber, 8, Handler())
                }
                continue
            }
            val h = Handler()
            // With prefix "Tel: " and number 9876543210, the posted text is "Tel: 9876543210".
            val text = if (action.has("prefix")) {
                String.format("%s%s", action.optString("prefix"), phoneNumber)
            } else {
                phoneNumber
            }
            HandlerPoster.postMessage(comp, text, 7, h)
        }

        return io.reactivex.Observable.just(true)
    }

    /**
     * Queries the contact URI and reads only the first row, and only if HAS_PHONE_NUMBER parses
     * above zero. A null URI makes the !! throw, which the outer catch logs, leaving an empty
     * result.
     */
    fun readPhoneNumber(data: Uri?): String {
        var phoneNumber = ""
        try {
            val cr = card.context.contentResolver
            val cur = cr.query(data!!, null, null, null, null)
                ?: return ""
            try {
            if (cur.moveToFirst()) {
                val hasNumber =
                    Integer.valueOf(cur.getString(cur.getColumnIndex(ContactsContract.Data.HAS_PHONE_NUMBER)))
                if (hasNumber > 0) {
                    if (cur.isNotNull()) {
                        phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        try {
                            if (phoneNumber.isNotNull()) {
                                // Example: "+91 98765 43210" loses its spaces to "+919876543210",
                                // then its "+91" prefix to "9876543210", and digit extraction
                                // leaves it unchanged. "(022) 555-1234" becomes "0225551234".
                                phoneNumber = phoneNumber.replace(" ", "")
                                phoneNumber = phoneNumber.removePrefix("+91")
                                phoneNumber = extractDigits(phoneNumber.trim())
                            }

                            app.log.Timber.Forest.logVerbose(phoneNumber)

                        } catch (ec: Exception) {

                            app.log.Timber.Forest.logDebug(ec.localizedMessage)
                            return phoneNumber

                        }

                    }
                }
            }
            } finally {
                // The cursor is closed even when reading a column or parsing the flag throws.
                cur.close()
            }

        } catch (e: Exception) {
            app.log.Timber.Forest.logDebug(e.localizedMessage)
        }

        // When an exception skipped digit extraction, this still strips spaces and a leading
        // "+91", but other non-digit characters remain.
        return phoneNumber.replace(" ", "").removePrefix("+91").trim()
    }


    companion object {

        /**
         * Joins every run of digits in order and drops everything else, so "a1b23" gives "123" and
         * a string with no digits gives an empty string.
         */
        fun extractDigits(phoneNumber: String): String {
            var datalist = ""
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(phoneNumber)
            while (matcher.find()) {
                datalist += matcher.group()

            }
            return datalist
        }
    }
}
