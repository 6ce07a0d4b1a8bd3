/*
 * Groups device helpers in a named companion: reading a device identifier, showing and hiding the
 * soft keyboard, and checking whether GPS is on. getAndroidId reads Settings.Secure ANDROID_ID
 * first and falls back to getSubscriberId2 only when that value is null. The keyboard helpers use
 * the Context only to look up the input method service.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import permission.PermissionCheck

class KeyboardHelper {
    companion object KeyboardHelperCompanion{
        private val tag = javaClass.simpleName

        @SuppressLint("HardwareIds")
        fun getAndroidId(context:Context):String?  {
            var androidId: String?=null
            try {
                androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
            // Only a null value triggers the fallback; an empty ANDROID_ID is returned as it is.
            if(androidId == null) {
                try {
                    // fall back to the subscriber id
                    androidId = getSubscriberId2(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Null here means both lookups failed by throwing, because getSubscriberId2 itself
            // returns a String.
            return androidId
        }

    /**
     * Returns "" when READ_PHONE_STATE is not granted, when the subscriber id is null or empty, or
     * when a SecurityException is thrown; otherwise it returns the id.
     */
    fun getSubscriberId2(context:Context): String {
        var result = ""
        if (PermissionCheck.isGranted(context, android.Manifest.permission.READ_PHONE_STATE)) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val subscriberId: String? = tm.subscriberId
                if (!TextUtils.isEmpty(subscriberId)) result = subscriberId!!
            } catch (se: SecurityException) {
            }
        }
        return result


    }

        fun showKeyboard(context: Context, editText: EditText) {
            val keyboard = context.getSystemService(Context.INPUT_METHOD_SERVICE)
            // The type check means nothing happens if the service is not an InputMethodManager,
            // where hideKeyboard below would throw on its cast.
            if (keyboard is InputMethodManager) {
                keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        fun hideKeyboard(context: Context, view: View?) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view?.windowToken, 0)
        }
        /**
         * Returns true for a null manager. It returns false only when a non-null manager reports
         * the GPS provider as disabled.
         */
        fun isGpsEnabled(binderLocationManager: LocationManager?): Boolean {
            return !(binderLocationManager != null
                    && !binderLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        }



    }
}
