/*
 * Exposes native Android features to pages in a WebView: the page calls the @JavascriptInterface
 * methods by name, and native answers go back through sendResponseToWeb, which loads a javascript:
 * URL calling the page's handleNativeResponse. Most requests enter through handleNativeRequest,
 * which parses a JSON envelope and switches on its "type" to start camera, contact, dialer, share
 * or location flows, store values, or hand action JSON to ViewActions.applyActions with
 * bridgeCallback. Values written by "storeInPref" go into the "encrypted_preferences"
 * EncryptedPreference file that getSessionId and getNativePreference read back. Flows that start
 * activities for a result deliver their outcome to the hosting activity rather than as a return
 * value here, and context is expected to be an Activity wherever it is cast or passed to
 * ViewActions.findActivity.
 */
package app.bridge

import app.action2.ViewActions

import app.log.Timber

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.security.EncryptedPreference
import com.galsavik.poslite.toast.CustomToast

import app.action.ToastAction
import app.action.UtilityAction
import app.adapters.LocationHost
import app.adapters.LocationSuccessListener
import app.adapters.SmsConsentManager
import app.card.BaseComponent
import app.crypto.CryptoUtils
import app.dispatch.TaskRunnable
import app.imagepicker.ImagePicker
import app.location.LocationFailureListener

import push.util.isNotNull

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

/**
 * Holds the host context, the WebView that receives answers, and the component passed to
 * UtilityAction and ViewActions.applyActions; the data argument is not kept as a property.
 */
class NativeJsBridge(
    val context: Context?,
    val webView: WebView?,
    data: JSONObject,
    val bridgeCallback: BaseComponent<*>
) {

    /**
     * Creates an empty .jpg named IMG_ plus a yyyyMMdd_HHmmss stamp under the app's external
     * Pictures directory; the stamp only has second precision, so createTempFile's random suffix
     * is what keeps two files in the same second apart.
     */
    @SuppressLint("SimpleDateFormat")
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir may return null, and a null directory makes createTempFile use the
        // default temporary directory instead.
        val path = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile("IMG_" + timeStamp, ".jpg", path)
        val photoPath: String = image.absolutePath
        return image
    }

    /**
     * @param response value handed to the page's handleNativeResponse(response)
     */
    fun sendResponseToWeb(response: String?) {
        // Backslashes are doubled before quotes are escaped so the text survives inside a
        // single-quoted JS literal, e.g. it's a\b becomes it\'s a\\b; the reverse order would
        // double the backslash just added for the quote. A null response is sent as the text null.
        val url = "javascript:handleNativeResponse('" + response.toString().replace("\\", "\\\\").replace("'", "\\'") + "')"
        // Assumes context is an Activity; once it is finishing, the response is dropped instead of
        // being loaded into a closing page.
        if (!(context as Activity).isFinishing) {
            // The javascript: URL is handed to TaskRunnable with this bridge and run on the UI
            // thread, where WebView calls must happen.
            context.runOnUiThread(TaskRunnable(this, url))
        }
    }

    @JavascriptInterface
    fun clickPhoto(data: String?) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Grants read access on the URI carried by the intent to the app that handles it.
        takePictureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Ensure that there's a camera activity to handle the intent
        if (context != null && takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // If the file cannot be created, the exception is only logged and no camera is
                // launched.
                photoFile = createImageFile()
            } catch (ex: Exception) {
                Timber.logDebugThrowable(ex)
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared by the app, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                    context,
                    "com.galsavik.poslite.imagepicker.provider",
                    photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // EventActivity sends this photo to the page when the camera returns (999).
                ViewActions.findActivity(context).photoFile = photoFile
                (context as Activity).startActivityForResult(takePictureIntent, 999)
            }
        }
    }

    /**
     * Returns the app signature, AES-encrypted and Base64-encoded, or "null".
     */
    @JavascriptInterface
    fun getLoginData(): String {
        if (context != null) {
            // Takes the first signature in this app's own package info, in its character-string
            // form.
            val packageName: String? = context.packageManager?.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )?.signatures?.get(0)?.toCharsString()
            val data: ByteArray? =
                packageName?.toByteArray(Charsets.UTF_8)
            val key: ByteArray? =
                CryptoUtils.encryptAes(
                    data!!, "YOUR_AES_KEY_16B".toByteArray(Charsets.UTF_8),
                    "YOUR_AES_IV_16BY".toByteArray(Charsets.UTF_8)
                )
            if (key != null) {
                // Base64.DEFAULT output contains line breaks, which reach the page as they are.
                val value = Base64.encodeToString(key, Base64.DEFAULT)
                return value
            }
        }

        // The literal string "null", not a null reference, is returned when there is no context or
        // encryption produced nothing.
        return "null"
    }

    @JavascriptInterface
    fun getNativeImage(input: String) {

        // JavascriptInterface calls arrive off the UI thread, so the toast showing the input text
        // is posted to the WebView's thread.
        webView?.post { Toast.makeText(context, input, Toast.LENGTH_SHORT).show() }
        val intent = ImagePicker.createImageChooser(context)
        // The chooser's result comes back to the activity under request code 999, the same code
        // the camera flow uses.
        ViewActions.findActivity(context!!).startActivityForResult(intent, 999)
    }

    /**
     * @param request json data string
     */
    @JavascriptInterface
    fun handleNativeRequest(request: String) {

        // Expected shape is {"type": ..., "data": {...}}; malformed text makes the JSONObject
        // constructor throw JSONException back to the page's call.
        val dataObject = JSONObject(request)
        // optString gives an empty string for a missing type, so such requests fall to the else
        // branch and are only logged.
        val type = dataObject.optString("type")

        if (type != null) {
            when (type) {

                "nativeJsonActions" -> performNativeJSONAction(dataObject.optJSONObject("data"))
                "getPermissions" -> {
                    // Unlike nativeJsonActions, this branch needs both a context and a data object
                    // before delegating, and adds its own exception guard.
                    val data = dataObject.optJSONObject("data")
                    if (context != null && data != null) {
                        try {
                            performNativeJSONAction(data)
                        } catch (e: Exception) {
                            Timber.logDebugThrowable(e)
                        }
                    }
                }
                "deviceLocation" -> {
                    if (context != null) {
                        // Checks the device location settings against LocationHost's request; the
                        // success and failure listeners take over, and nothing is sent to the page
                        // from this method.
                        val locationHost = LocationHost(context)
                        val currentActivity = ViewActions.findActivity(context)

                        val builder = LocationSettingsRequest.Builder()
                            .addLocationRequest(locationHost.getLocationRequest())

                        val client = LocationServices.getSettingsClient(locationHost.context)
                        val task = client.checkLocationSettings(builder.build())
                        task.addOnSuccessListener(LocationSuccessListener(locationHost, 1))
                        task.addOnFailureListener(
                            LocationFailureListener(currentActivity, 10010, locationHost)
                        )
                    }
                }
                "getContactNumber" -> {
                    val data = dataObject.optJSONObject("data")
                    if (context != null && data != null) {
                        Timber.logVerbose("ReactWebJsInterface getContactNumber: $data")
                        try {
                            // UtilityAction is created only to run checkPermissions on the request
                            // data; the picker opens only when that returns true and
                            // permissionResults reports permissionProvided as true.
                            val u = UtilityAction(bridgeCallback, JSONObject(), JSONObject())
                            if (u.checkPermissions(data)) {
                                // A missing or non-Boolean permissionProvided entry throws here
                                // and is logged by the catch below.
                                if ((u.permissionResults["permissionProvided"] as Boolean)) {
                                    val intent = Intent(
                                        Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI
                                    )
                                    // Restricting the type to phone entries makes the picker
                                    // return a phone-number row; the result reaches the activity
                                    // with request code 996.
                                    intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                                    ViewActions.findActivity(context).startActivityForResult(intent, 996)
                                }
                            }
                        } catch (ex: Exception) {
                            Timber.logDebugThrowable(ex)
                        }
                    }
                }
                "storeInPref" -> {
                    val data = dataObject.optJSONObject("data")
                    // Only key names are logged; the values may be session data
                    Timber.logVerbose("storeValueInPref: ${data?.names()}")
                    if (data != null) {
                        val keys = data.keys()
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val (first, second) = Pair(key, data[key])
                            // Each value is stored as its string form, e.g.
                            // {"sessionId":"abc","cart":{"n":2}} stores abc under sessionId and
                            // the JSON text {"n":2} under cart.
                            val jsonPref = second.toString()

                            // The preference instance is fetched once per key; if it cannot be
                            // created, that value is skipped after logging and later keys are
                            // still tried.
                            val encPref: EncryptedPreference? =
                                if (context.isNotNull()) {
                                    try {
                                        EncryptedPreference.getInstance(
                                            context!!,
                                            "encrypted_preferences"
                                        )
                                    } catch (ex: Exception) {
                                        Timber.logDebugThrowable(ex)
                                        null
                                    }
                                } else null
                            encPref?.putString(first, jsonPref)
                        }
                    }
                }
                "otpSmsListener" -> context?.let { SmsConsentManager().startSmsConsent(it) }
                "otpSmsListenerUnregister" -> {
                    if (context != null) {
                        try {
                            // Unregistering a receiver this context never registered throws
                            // IllegalArgumentException, which the catch below logs.
                            val smsReceiver = SmsConsentManager.smsReceiver
                            if (smsReceiver != null) {
                                context.unregisterReceiver(smsReceiver)
                                Timber.logVerbose("onDestroy: Receiver Unregister")
                            }
                        } catch (e: Exception) {
                            Timber.logError("Unregister SMS Consent: " + e.localizedMessage)
                        }
                    }
                }
                "openPhoneDialer" -> {
                    val data = dataObject.optJSONObject("data")
                    if (context != null && data != null) {
                        Timber.logVerbose("ReactWebJsInterface openPhoneDialer: $data")
                        try {
                            if (data.has("number")) {
                                val number = data.optString("number")
                                if (!TextUtils.isEmpty(number)) {
                                    // ACTION_DIAL only opens the dialer prefilled with the number;
                                    // the user still places the call, so no call permission is
                                    // involved.
                                    val dialIntent = Intent(
                                        Intent.ACTION_DIAL,
                                        Uri.parse("tel:$number")
                                    )
                                    ViewActions.findActivity(context).startActivity(dialIntent)
                                }
                            }
                        } catch (ex: Exception) {
                            Timber.logDebugThrowable(ex)
                        }
                    }
                }
                "openShareableApp" -> {

                    val data = dataObject.optJSONObject("data")
                    if (context != null && data != null) {
                        Timber.logVerbose("ReactWebJsInterface openWhatsapp: $data")
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        // A missing text field becomes an empty message body.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, data.optString("text", ""))
                        shareIntent.type = "text/plain"
                        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        try {
                            if (data.has("number")) {
                                // stripSeparators keeps only dialable characters such as digits
                                // and +; spaces and + are then removed. E.g. "+91 98765-43210"
                                // gives 919876543210 (12 digits, kept as is), while "98765 43210"
                                // gives 9876543210.
                                val number = PhoneNumberUtils.stripSeparators(data.optString("number"))
                                var finalNumber = number.replace(" ", "")
                                    .replace("+", "")

                                // Numbers of ten digits or fewer get 91 prepended, so 9876543210
                                // becomes 919876543210; longer numbers are used unchanged.
                                if (finalNumber.length <= 10) {
                                    finalNumber = "91$finalNumber"
                                }
                                // The jid extra is the digits with the domain suffix shown
                                // appended; only a receiving app that reads this extra makes use
                                // of it.
                                shareIntent.putExtra(
                                    "jid",
                                    PhoneNumberUtils.stripSeparators(finalNumber) + "@s.whatsapp.net"
                                )
                            }
                            if (data.has("packageName")) {
                                // setPackage limits the share to that one app; without
                                // packageName, every app handling text/plain is offered in the
                                // chooser.
                                shareIntent.setPackage(data.optString("packageName", "com.whatsapp"))
                            }
                            // createChooser with a null title uses the system's default chooser
                            // title.
                            ViewActions.findActivity(context)
                                .startActivity(Intent.createChooser(shareIntent, null))
                        } catch (ex: Exception) {
                            Timber.logDebugThrowable(ex)
                        }
                    }
                }
                "finishCurrentActivity" -> {
                    if (context != null) {
                        // overridePendingTransition right after finish applies the given
                        // animations to this closing screen.
                        ViewActions.findActivity(context).finish()
                        ViewActions.findActivity(context)
                            .overridePendingTransition(R.anim.no_change, R.anim.fade_out)
                    }
                }
                else -> Timber.logDebug("handleNativeRequest: ReactWebJsInterface.js type not defined.")
            }
        }
    }

    @JavascriptInterface
    fun getSessionId(): String {
        var encPref: EncryptedPreference? = null
        if (context.isNotNull()) {
            try {
                encPref = EncryptedPreference.getInstance(
                    context!!,
                    "encrypted_preferences"
                )
            } catch (ex: Exception) {
                Timber.logDebugThrowable(ex)
            }
        }
        // Returns an empty string when there is no context, the preference file cannot be opened,
        // or no sessionId was stored by storeInPref.
        return encPref?.getString(
            "sessionId",
            ""
        ) ?: ""
    }

    @JavascriptInterface
    fun showToast(appData: String?) {
        println(appData)
        // appData.toString() turns a null argument into the text null.
        webView?.post { Toast.makeText(context, appData.toString(), Toast.LENGTH_SHORT).show() }
    }

    @JavascriptInterface
    fun getNativePreference(pref: String): String {
        var encPref: EncryptedPreference? = null
        if (context.isNotNull()) {
            try {
                encPref = EncryptedPreference.getInstance(
                    context!!,
                    "encrypted_preferences"
                )
            } catch (ex: Exception) {
                Timber.logDebugThrowable(ex)
            }
        }
        // Same lookup as getSessionId for any key; missing keys and failures both return an empty
        // string.
        return encPref?.getString(pref, "") ?: ""
    }

    @JavascriptInterface
    fun showCustomToast(msg: String, color: String) {
        if (context != null) {
            Timber.logVerbose("CustomToast: $msg")
            // The cast requires a non-null webView; the toast is anchored to it, and the trailing
            // 1 is passed to CustomToast.makeText as is.
            val toast = CustomToast.makeText(
                webView as View,
                msg,
                Toast.LENGTH_SHORT,
                1
            )
            // LENGTH_LONG set here replaces the LENGTH_SHORT passed to makeText.
            toast.setDuration(Toast.LENGTH_LONG)
            // Background and its drawable both use a zero-alpha colour, so only the text is
            // visible.
            toast.setBackgroundColor(Color.parseColor("#00000000"))
            // color must be a format Color.parseColor accepts, such as #RRGGBB, #AARRGGBB or a
            // name like red; anything else throws IllegalArgumentException back to the page's
            // call.
            toast.setTextColor(Color.parseColor(color))
            toast.setBackground(
                ColorDrawable(
                    Color.parseColor("#00000000")
                ), ToastAction.BACKGROUND_STYLE
            )
            // Shown through post because this method runs off the UI thread.
            webView?.post { toast.show() }
        }
    }

    @JavascriptInterface
    fun openActivity(id: Int) {
        val intent = Intent(context, EventActivity::class.java)
        intent.putExtra("ActivityId", id)
        // The current activity is finished before EventActivity starts, so Back does not return to
        // it; ActivityId carries the id passed from the page.
        if (context != null) {
            ViewActions.findActivity(context).finish()
            context.startActivity(intent)
        }
    }

    @JavascriptInterface
    fun openActivityWithoutFinishCurrent(id: Int) {
        val intent = Intent(context, EventActivity::class.java)
        intent.putExtra("ActivityId", id)
        // Same launch as openActivity, but the current screen stays on the back stack.
        context?.startActivity(intent)
    }

    @JavascriptInterface
    fun performNativeJSONAction(data: JSONObject?) {
        // A null argument is logged as the text null before the early return.
        Timber.logVerbose(data.toString())
        if (data == null) return
        try {
            Timber.logVerbose("performNativeJSONAction: $data")

            // All action handling is in ViewActions.applyActions with bridgeCallback as target;
            // any exception it throws is logged and not passed to the page.
            ViewActions.applyActions(data, bridgeCallback)

        } catch (ex: Exception) {
            Timber.logDebugThrowable(ex)
        }
    }

    @JavascriptInterface
    fun readNativeSmsOtp(): String {
        val stringBuilder = StringBuilder()
        context?.let { SmsConsentManager().startSmsConsent(it) }
        // Always returns an empty string; this method only starts the consent flow and does not
        // return the code.
        return stringBuilder.toString()
    }
}
