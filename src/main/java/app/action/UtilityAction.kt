/*
 * Runs a list of device utilities described by JSON: opening URLs and files, dialing, sharing
 * text, opening a store page or a chat link, and picking a contact. run2 first checks
 * connectivity, then passes each entry of the config's "utilities" array to handleUtility in
 * order. handleUtility dispatches on the entry's "type" and builds and starts an Intent.
 * resolveText fills placeholders from preferences, extras or on-screen text elements.
 * checkPermissions guards the contact picker and records a granted state in permissionResults,
 * which later calls on the same instance reuse. Success and error sub-actions come from the
 * config's onSuccess and onError entries and run with extras as their data.
 */
package app.action

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.core.content.FileProvider
import app.action2.ViewActions
import app.adapters.PreferenceStore
import app.bus.ApiPermissionBus
import app.card.BaseComponent
import app.card.TextElement
import app.model.CardEventHolder
import permission.PermissionCheck
import permission.PermissionRequest2
import permission.PermissionUtils
import com.galsavik.poslite.activities.BaseActivity
import com.galsavik.poslite.utils.AppUtils
import java.io.File
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class UtilityAction(
    card: BaseComponent<*>,
    config: JSONObject, dataJson: JSONObject?
) : Action(card, config, dataJson) {

    /**
     * Only checkPermissions writes here, and only sets "permissionProvided" to true; once set, it
     * stays true for this instance.
     */
    var permissionResults = HashMap<String, Boolean>()

    override fun run2(): io.reactivex.Observable<Boolean> {
        try {
            // When offline and the config has a showSnack action, that action chain runs instead
            // of any utility.
            if (!AppUtils.isNetworkConnected(context) && config.has("showSnack")) {
                val action = Action.Factory.create(card, config.optJSONObject("showSnack"))
                return action?.executeAll() ?: io.reactivex.Observable.just(false)
            }
            if (config.has("utilities")) {
                val utilities = config.optJSONArray("utilities") ?: JSONArray()
                // getJSONObject throws for an element that is not an object; the catch below then
                // returns false and skips the remaining utilities.
                for (i in 0 until utilities.length()) {
                    val utility = utilities.getJSONObject(i)
                    if (utility != null) {
                        handleUtility(utility)
                    }
                }
                // True once every entry has been dispatched, even when a utility returned early
                // inside handleUtility.
                return io.reactivex.Observable.just(true)
            }
        } catch (e: Exception) {
            val tag = "g2"
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(e.message)) {
            }
        }
        return io.reactivex.Observable.just(false)
    }

    /**
     * Substitutions start from the utility's own "text" value. The text argument is returned
     * unchanged unless appendValuesFromPref, a numberType lookup (with extras present) or appendDataFromIds applies.
     */
    fun resolveText(utility: JSONObject, text: String): String {
        // Each appendValuesFromPref entry is both the preference key and the placeholder text. For
        // example, with text "Hello shopName" and ["shopName"], the stored value of shopName
        // replaces that word.
        val preferenceStrore = PreferenceStore(context)
        var modifiedMessage = utility.optString("text")
        if (utility.has("appendValuesFromPref")) {
            val preferenceValues = utility.optJSONArray("appendValuesFromPref")
            if (preferenceValues != null) {
                for (j in 0 until preferenceValues.length()) {
                    val pref = preferenceValues.optString(j)
                    val message = preferenceStrore.getString(pref)
                    if (modifiedMessage.contains(preferenceValues.optString(j))) {
                        modifiedMessage = modifiedMessage.replace(preferenceValues.optString(j), message!!)
                    }
                }
            }
        }
        // The first <…> group in the text names the placeholder, and the extras value under the
        // numberType key replaces it. With text "Call <phone>" and extras {"mobile":"98765"} and
        // numberType "mobile", the result is "Call 98765".
        if (utility.has("numberType")) {
            val data = extras
            if (data != null) {
                var number = data.optString(utility.optString("numberType"))
                val number1 = AppUtils.extractRegexGroup(modifiedMessage, "\\<(.*?)\\>",1)
                modifiedMessage = modifiedMessage.replace("<$number1>", number)
                return modifiedMessage
            }
        }
        // Each id that belongs to a TextElement fills the first <…> placeholder still in the text.
        // Since replace removes it, ids fill placeholders in order: "Order <id> total <amt>" with
        // ids [10, 11] takes card 10's text for <id> and card 11's for <amt>. Ids must be JSON
        // integers because of the Int cast.
        if (utility.has("appendDataFromIds")) {
            for (i in 0 until utility.optJSONArray("appendDataFromIds").length()) {
                val cardId = utility.optJSONArray("appendDataFromIds").opt(i)
                if (findCard(cardId as Int) is TextElement) {
                    val card1 = findCard(utility.optJSONArray("appendDataFromIds").opt(i) as Int)
                    val message = (card1?.view as TextView).text.toString()
                    var toReplace: String? = null
                    val pattern = java.util.regex.Pattern.compile("\\<(.*?)\\>")
                    val matcher = pattern.matcher(modifiedMessage)
                    if (matcher.find()) {
                        toReplace = matcher.group(1)
                    }
                    modifiedMessage =
                        modifiedMessage.replace("<$toReplace>", message)
                }
            }
            return modifiedMessage
        }
        return if (utility.has("appendValuesFromPref")) modifiedMessage else text
    }

    /**
     * Builds the onSuccess action with extras as its data; any exception from building or running
     * it is logged under tag "g2".
     */
    fun notifySuccess() {
        if (config.has("onSuccess")) {
            try {
                val observable =
                    Action.Factory.createWithParent(card, config.optJSONObject("onSuccess"), extras)!!
                        .execute()
                observable?.subscribe(SuccessObserver())
            } catch (e: Exception) {
                Log.e("g2", "onSuccess", e)
            }
        }
    }

    /**
     * Removes spaces and plus signs, then drops a leading "91" only when more than 10 characters
     * remain. "+91 98765 43210" becomes "919876543210" (12 characters) and then "9876543210"; a
     * 10-character number keeps its digits.
     */
    fun normalizePhone(number: String): String {
        if (number.isBlank()) return ""
        var normalized: String = number.replace(" ", "")
        normalized = normalized.replace("+", "")
        if (normalized.startsWith("91", ignoreCase = true) && normalized.length > 10) {
            normalized = normalized.substring(2)
        }
        return normalized
    }

    /**
     * Discards every signal from the sub-action it is subscribed to.
     */
    class SuccessObserver : io.reactivex.Observer<Any> {
        override fun onError(e: Throwable) {
        }

        override fun onNext(t: Any) {
            t as Boolean
        }

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Each branch reads its own keys from the utility object; a type matching no branch does
     * nothing.
     */
    fun handleUtility(utility: JSONObject) {
        when (utility.optString("type")) {
            "openUrl" -> {
                val url = utility.optString("url")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
            "openFile" -> {
                // The file path comes from extras, using the from object's type and value; a
                // missing or empty path ends the branch silently.
                if (!utility.has("from")) {
                    return
                }
                val fromJson = utility.optJSONObject("from")
                if(fromJson != null){
                    val fromObject = fromJson.optString("type")
                    val fromValue = fromJson.optString("value")
                    val filePath = resolveValue(extras, fromObject, fromValue) as String?
                    if (filePath.isNullOrEmpty()) {
                        return
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uri =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                            context,
                            "com.galsavik.poslite.imagepicker.provider",
                            File(filePath)
                        ) else Uri.fromFile(File(filePath))
                    intent.setDataAndType(uri, utility.optString("intentType"))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    val j = Intent.createChooser(intent, "Choose application")
                    try {
                        context.startActivity(j)
                        // onSuccess runs only after the chooser starts; when no activity can
                        // handle the chooser, the config's onError action runs instead.
                        notifySuccess()
                    } catch (e: ActivityNotFoundException) {
                        if (config.has("onError")) {
                            try {
                                val observable =
                                    Action.Factory.createWithParent(card, config.optJSONObject("onError"), extras)
                                        ?.execute()
                                observable?.subscribe(LogObserver())
                            } catch (e1: Exception) {
                                Log.e("g2", "onError", e1)
                            }
                        }
                    }
                }
            }
            "call" -> {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, and a literal
                    // "number" takes precedence over numberId. The intent starts only when the
                    // context is a ContextThemeWrapper.
                    if (utility.has("number")) {
                        val textNumber = utility.optString("number")
                        if (!TextUtils.isEmpty(textNumber)) {
                            val callIntent =
                                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$textNumber"))
                            if (context is ContextThemeWrapper) {
                                context.startActivity(callIntent)
                            }
                        }
                    } else if (utility.has("numberId")) { //Get data from text element
                        // First looks up the extras value under numberType; if that is blank, it
                        // falls back to the text of the TextView with id numberId inside the
                        // card's container.
                        var textNumber = extras!!.optString(
                            utility.optString("numberType")
                        ) //Look for data in context with key
                        if (textNumber.isNullOrBlank()) {
                            textNumber =
                                card.container.findViewById<TextView>(utility.optInt("numberId")).text.toString()
                        }
                        if (!TextUtils.isEmpty(textNumber)) {
                            val callIntent =
                                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$textNumber"))
                            if (context is ContextThemeWrapper) {
                                context.startActivity(callIntent)
                            }
                        }
                    }
                } catch (e: Exception) {
                    val tag = "g2"
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(e.message)) {
                    }
                }
            }
            "share" -> {
                var shareIntent = Intent(Intent.ACTION_SEND)
                // Without a "text" key a built-in default message is used; resolveText may then
                // replace it with the substituted text.
                var text = utility.optString(
                    "text",
                    "Download ShopDesk from play store: https://play.google.com/store/apps/details?id=com.example.shopdesk"
                )
                text = resolveText(utility, text!!)
                shareIntent.putExtra(Intent.EXTRA_TEXT, text)
                shareIntent.type = "text/plain"
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                try {
                    if (utility.has("number")) {
                        // Builds the "jid" extra: separators, spaces and plus signs are removed,
                        // numbers of 10 characters or fewer get a "91" prefix, and the fixed
                        // suffix is appended. For example, "98765 43210" becomes "919876543210"
                        // followed by the suffix.
                        val number = PhoneNumberUtils.stripSeparators(utility.optString("number")!!)
                        var numberTrimmed = number.replace(" ", "")
                        numberTrimmed = numberTrimmed.replace("+", "")
                        shareIntent.putExtra(
                            "jid",
                            PhoneNumberUtils.stripSeparators(if (numberTrimmed.length <= 10) "91$numberTrimmed" else numberTrimmed) + "@s.whatsapp.net"
                        )
                    } else if (utility.has("numberType")) {
                        val data = extras
                        if (data != null) {
                            val numberFromData = data.optString(utility.optString("numberType"))
                            var numberTrimmed = numberFromData.replace(" ", "")
                            numberTrimmed = numberTrimmed.replace("+", "")
                            shareIntent.putExtra(
                                "jid",
                                PhoneNumberUtils.stripSeparators(if (numberTrimmed.length <= 10) "91$numberTrimmed" else numberTrimmed) + "@s.whatsapp.net"
                            )
                        }
                    }
                    // Limits the send to the given package when the utility names one.
                    if (utility.has("packageName")) {
                        shareIntent.setPackage(utility.optString("packageName", "com.whatsapp"))
                    }
                    context.startActivity(Intent.createChooser(shareIntent, null))
                } catch (e: java.lang.Exception) {
                    val tag = "g2"
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(e.message)) {
                    }
                }
            }
            "store" -> {
                try {
                    // Does nothing unless a storeUrl is given and the context is a BaseActivity;
                    // NEW_TASK starts the browser or store app in its own task.
                    if (!utility.has("storeUrl") || context !is BaseActivity) {
                        return
                    }
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(utility.optString("storeUrl"))
                    )
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(browserIntent)
                } catch (e: Exception) {
                    app.log.Timber.Forest.logDebugThrowable(e)
                }
            }
            "openWhatsappChat" -> {
                val sendIntent = Intent(Intent.ACTION_VIEW)
                val message = utility.optString("text", "")
                val finalMessage = resolveText(utility, message)
                try {
                    // The number comes from the literal "number" or from extras under numberType,
                    // and normalizePhone drops spaces, plus signs and a leading "91". The resolved
                    // message goes into the link's text parameter.
                    if (utility.has("number")) {
                        val number = PhoneNumberUtils.stripSeparators(utility.optString("number"))
                        val finalnumber = normalizePhone(number)
                        sendIntent.data =
                            Uri.parse("https://api.whatsapp.com/send?phone=$finalnumber&text=$finalMessage")
                        sendIntent.setPackage("com.whatsapp")
                    } else if(utility.has("numberType")){
                        val data = extras
                        if (data != null) {
                            val number = data.optString(utility.optString("numberType"))
                            val finalnumber = normalizePhone(number)
                            sendIntent.data =
                                Uri.parse("https://api.whatsapp.com/send?phone=$finalnumber&text=$finalMessage")
                            sendIntent.setPackage("com.whatsapp")
                        }
                    }
                    context.startActivity(sendIntent)
                } catch (e: java.lang.Exception) {
                    val tag = "g2"
                    if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(e.message)) {
                    }
                }
            }
            "contact" -> {
                // The picker opens only when checkPermissions returns true and the stored flag is
                // set. A true result alone can also mean that a request was only issued.
                if (!checkPermissions(utility)) {
                    return
                }
                val utilityPermission = permissionResults["permissionProvided"] == true
                if (utilityPermission) {
                    val i = Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI
                    )
                    i.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                    // The picked contact comes back to the hosting activity under request code 1.
                    ViewActions.findActivity(context).startActivityForResult(i, 1)
                }
            }
        }

    }

    /**
     * Returns false when the utility has no "permissions" object. When all permissions are already
     * held, it sets the flag and returns true. Otherwise it requests them. With
     * isAllPermissionGranted, it also requests the missing ones and returns true. Without it, it
     * posts an ApiPermissionBus event for each item while permissions are still missing and
     * returns true. Only the first case sets permissionResults, so the contact branch opens the
     * picker only when permissions are held now or were held in an earlier call.
     */
    fun checkPermissions(utility: JSONObject): Boolean {
        if (utility.has("permissions")) {
            val permission = utility.optJSONObject("permissions")
            val permissionRequest2 = PermissionRequest2(context, permission, utility)
            if (PermissionUtils.hasAllPermissions(
                    ViewActions.findActivity(context),
                    permissionRequest2.permissions
                )
            ) {
                permissionResults["permissionProvided"] = true
                return true
            } else {
                PermissionUtils.requestPermissions(permissionRequest2, ViewActions.findActivity(context))
            }
            if (config.has("isAllPermissionGranted") && config.optBoolean(
                    "isAllPermissionGranted"
                )
            ) {
                val map: List<String> = PermissionUtils.getMissingPermissions(
                    ViewActions.findActivity(
                        context
                    ), permissionRequest2.permissions
                )
                PermissionUtils.requestPermissions(
                    ViewActions.findActivity(
                        context
                    ), permissionRequest2, map,
                    permissionRequest2.optionalPermissions?.isNotEmpty() == true
                )
                return true
            }
            if (!PermissionUtils.hasAllPermissions(
                    ViewActions.findActivity(context),
                    permissionRequest2.permissions
                )
            ) {
                val itemList = permissionRequest2.itemList
                if (itemList != null) {
                    for (item in itemList.items!!) {
                        // Each item in the request's item list gets its own event on the shared
                        // CardEventHolder bus, carrying the context, the request and extras.
                        CardEventHolder.getInstance().bus.onNext(
                            ApiPermissionBus(
                                context, permissionRequest2, extras, item
                            )
                        )
                    }
                }
                return true
            }
        }
        return false
    }

}
