/*
 * Holds a session-expired exception type and a fixed expiry date, parsed once at object
 * initialization with an English-locale pattern.
 */
package app.session

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateConstants {

    class SessionExpiredException : Exception("Session Token has Expired")


    @SuppressLint("ConstantLocale")
    @JvmField
    var expiryDate: Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse("2020-01-01 00:00:00")
}
