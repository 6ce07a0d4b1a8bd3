/*
 * Shows an HTML document in a WebView after filling its placeholders with stored user values, the
 * current date and time, and fiscal-year ranges. applyProperties may take the document name from
 * the hosting activity's bundle, then loads the HTML either from the app's assets or, when the
 * boolean config flag is set, through an asynchronous HTTP request. Both paths run
 * replacePlaceholders, which leaves its result in filledHtml, and only after that is the text
 * handed to the WebView. For the remote path the page arrives later, in the request callback,
 * after JavaScript has already been enabled.
 */
package app.card

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.adapters.PreferenceStore
import app.network2.ApiCall
import app.network2.ApiClient
import com.galsavik.poslite.utils.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar

class TextDisplayCard
: BaseComponent<View> {

    // Base name of the HTML document; both loaders build the file name by appending .html to it.
    var documentName: String = ""
     // Holds the output of the most recent replacePlaceholders call; each loader reads it right
     // after that call returns.
     var filledHtml = ""
    // Collects the asset's lines before substitution; readLine strips line breaks, so the lines
    // are joined with no separator.
    val htmlBuffer = StringBuilder()

    // The two placeholder properties also serve as when-branch subjects in replacePlaceholders, so
    // their values decide which keysToReplace entries are accepted.
    var poaTypeKey:String = "poaType"
    var poaNumberPlaceholder = "\$POS_POA_NUMBER"
    var poaTypePlaceholder = "\$POS_POA_TYPE"

    // Source of every user value substituted into the HTML.
    var userData = PreferenceStore(
        context
    )

    // Accepts any parent container.
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    constructor( config: JSONObject, sharedConfig: JSONObject?, parent: ViewGroup?) : super( config, sharedConfig, parent ) {

    }

    constructor( config: JSONObject, sharedConfig: JSONObject?, parent: ContainerElement<*>?) : super( config, sharedConfig, parent ) {

    }

    override fun buildView(context: Context): View {
        return WebView(context)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun applyProperties()
    {
        super.applyProperties()

        // documentName is read from the activity bundle's documentType only when from is an object
        // whose type is "activity"; in every other case it keeps its previous value.
        if (config.has("from")&&config.optJSONObject("from")!=null){
            val fromobj = config.optJSONObject("from")
            fromobj?.let {
                if(it.optString("type") == "activity") {
                    documentName = getActivityBundle(this).getString("documentType")
                }
            }
        }
        // optBoolean defaults to false, so a missing flag selects the asset path; IOException from
        // either loader is printed here, and each loader also catches its own exceptions.
        try {
            if (config.optBoolean("fromAkamai")){
                loadRemoteHtml()
            }else{
                loadLocalHtml()
            }

        }catch (ex: IOException){
            ex.printStackTrace()
        }

        (view as WebView?)?.settings?.javaScriptEnabled =true // Enable JavaScript

    }

    fun loadLocalHtml() {

        try {
            // The file is looked up at the root of the app's assets folder.
            val inputStream: InputStream = context.assets.open("$documentName.html")

            inputStream.use { stream ->
                BufferedReader(InputStreamReader(stream)).use { reader ->

                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        htmlBuffer.append(line)
                        htmlBuffer.append("")
                    }

                    val htmlContent = htmlBuffer.toString()
                    // Date and time are read once per load, so every $POS_DATE and $POS_TIME in
                    // the page gets the same value.
                    val date: String = DateUtils.getCurrentDate()
                    val time: String = DateUtils.getCurrentTime()

                    // replacePlaceholders stores its result in filledHtml rather than returning
                    // it, so the load on the next line depends on this call having run first.
                    replacePlaceholders(htmlContent, date, time)
                    (view as WebView?)?.loadDataWithBaseURL("", filledHtml, "text/html", "UTF-8","")
                }

            }
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }


    }

    // enqueue queues the request and returns at once, so the page is loaded later from onResponse,
    // not before this method ends.
    fun loadRemoteHtml() {
        try {
            val service = ApiClient.create(context)
            var apiCall = ApiCall( service, com.galsavik.poslite.HostSetting.url("https://assets.example/html/$documentName.html"), null)

            // Unwrap the request from its holders
            val apiResponse = apiCall
            val svc = apiResponse.service
            // If service is null, the safe call yields null and no request is sent.
            val call: retrofit2.Call<String>? = svc?.fetchText(apiResponse.url)

            call?.enqueue(object: retrofit2.Callback<String> {
                override fun onResponse(call: retrofit2.Call<String>, response: retrofit2.Response<String>) {
                    // As in loadLocalHtml, a failed substitution is printed and the page is not
                    // loaded.
                    try {
                        // Retrofit's response.body() is null for a non-success status, and in that
                        // case no page is loaded.
                        val htmlContent: String?= response.body()
                        val date: String = DateUtils.getCurrentDate()
                        val time: String = DateUtils.getCurrentTime()
                        replacePlaceholders(htmlContent, date, time)
                        (view as WebView?)?.loadDataWithBaseURL("", filledHtml, "text/html", "UTF-8","")
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                    // Network failures are only logged, and the WebView is left without content.
                    Log.d("TextDisplayCard: ",t.toString())
                }
            })
        }catch (ex: Exception){
            ex.printStackTrace()
        }


    }

    // Only keys listed in the config's "keysToReplace" are substituted, and each replace covers
    // every occurrence. With no such array, filledHtml takes the document unchanged as its
    // value. User values are HTML-escaped; date, time and fiscal years are inserted as they are.
    fun replacePlaceholders(htmlContent: String?, date: String, time: String) {
         // Replacements are applied to this variable one after another, so each later key sees the
         // text produced by earlier ones.
         var htmlContentVar: String?= htmlContent

        // Check if "keysToReplace" exists in the JSON configuration
        val keysToReplace = config.optJSONArray("keysToReplace") ?: JSONArray()

        // Iterate through the keys in "keysToReplace" and replace the placeholders
        for (i in 0 until keysToReplace.length()) {
            // Matching is exact, so an entry must carry the leading $ and the same case. optString
            // turns a non-string entry such as 5 into "5", which like any unmatched key reaches
            // the else branch and throws.
            val key = keysToReplace.optString(i)
            when (key) {
                "\$POS_NAME" -> {
                    // Each user field is read with an empty default and HTML-escaped, so a stored
                    // "A&B" appears in the page as "A&amp;B".
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_NAME", htmlText(userData.getStringOrDefault("firstName", "")!!))
                }
                "\$POS_LAST_NAME" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_LAST_NAME",
                        htmlText(userData.getStringOrDefault("lastName", "")!!)
                    )
                }
                "\$POS_SALUTATION" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_SALUTATION",
                        htmlText(userData.getStringOrDefault("salType", "")!!)
                    )
                }
                "\$POS_PINCODE" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_PINCODE",
                        htmlText(userData.getStringOrDefault("pincode", "")!!)
                    )
                }
                "\$POS_STATE" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_STATE",
                        htmlText(userData.getStringOrDefault("state", "")!!)
                    )
                }
                "\$POS_CITY" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_CITY",
                        htmlText(userData.getStringOrDefault("city", "")!!)
                    )
                }
                "\$POS_DATE" -> {
                    htmlContentVar = htmlContentVar?.replace("\$POS_DATE", date)

                }

                "\$POS_MOBILE" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_MOBILE",
                        htmlText(userData.getStringOrDefault("mobile", "")!!)
                    )
                }

                "\$POS_STREET" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_STREET", htmlText(userData.getStringOrDefault(
                            "streetAddress",
                            ""
                        )!!)
                    )
                }
                "\$POS_HOUSE_NO" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_HOUSE_NO", htmlText(userData.getStringOrDefault(
                            "houseNo",
                            ""
                        )!!)
                    )
                }
                "\$POS_DISTRICT" -> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_DISTRICT", htmlText(userData.getStringOrDefault(
                            "district",
                            ""
                        )!!)
                    )
                }
                "\$POS_AGENTID"-> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_AGENTID", htmlText(userData.getStringOrDefault(
                            "agentId",
                            ""
                        )!!)
                    )
                }
                "\$POS_POI_NUMBER"-> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_POI_NUMBER", htmlText(userData.getStringOrDefault(
                            "aId",
                            ""
                        )!!)
                    )
                }
                "\$POS_PAN_NUMBER"-> {
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_PAN_NUMBER", htmlText(userData.getStringOrDefault(
                            "panCardNumber",
                            ""
                        )!!)
                    )
                }

                "\$POS_PREVIOUS_F_YR"-> {
                    // Calendar months are zero-based, so MARCH is 2 and month > MARCH covers April
                    // to December. In May of year Y this gives "(Y-1)-Y"; in February it gives
                    // "(Y-2)-(Y-1)".
                    val calendar = Calendar.getInstance()
                    val month = calendar[Calendar.MONTH]
                    val year = calendar[Calendar.YEAR]

                    val fiscalYear = if (month > Calendar.MARCH) {
                        "${year - 1}-${year}"
                    } else {
                        "${year - 2}-${year - 1}"
                    }

                    htmlContentVar = htmlContentVar?.replace("\$POS_PREVIOUS_F_YR", fiscalYear)
                }

                "\$POS_CURRENT_F_YR"-> {
                    val calendar = Calendar.getInstance()
                    val month = calendar[Calendar.MONTH]
                    val year = calendar[Calendar.YEAR]

                    // Same April cut-over: in May of year Y the current fiscal year is "Y-(Y+1)",
                    // and in January it is "(Y-1)-Y".
                    val fiscalYear = if (month > Calendar.MARCH) {
                        "${year}-${year + 1}"
                    } else {
                        "${year - 1}-${year}"
                    }
                    htmlContentVar = htmlContentVar?.replace(
                        "\$POS_CURRENT_F_YR", fiscalYear
                    )
                }

                "\$POS_TIME" -> {
                    htmlContentVar = htmlContentVar?.replace("\$POS_TIME", time)
                }

                // These branch subjects are the mutable placeholder properties, so their current
                // values decide which entries match.
                poaNumberPlaceholder -> {

                    // A non-empty stored poaNo fills the POA number; otherwise the aId value is
                    // used.
                    if(userData.getStringOrDefault("poaNo", "")!! != "") {
                        htmlContentVar = htmlContentVar?.replace(
                            poaNumberPlaceholder,
                            htmlText(userData.getStringOrDefault("poaNo",userData.getStringOrDefault("aId", "")!!))
                        )
                    }else
                        htmlContentVar = htmlContentVar?.replace(
                            poaNumberPlaceholder,
                            htmlText(userData.getStringOrDefault("aId", "")!!)
                        )
                }
                poaTypePlaceholder -> {

                    if(userData.getStringOrDefault(poaTypeKey, "")!! == "") {
                        userData.getStringOrDefault(poaTypeKey, "")!!
                    }
                    // The POA type falls back to a fixed default label when poaTypeKey is not
                    // stored.
                    htmlContentVar = htmlContentVar?.replace(poaTypePlaceholder, htmlText(userData.getStringOrDefault(poaTypeKey, "Aadhaar")!!))
                }
                else -> {
                    // The throw skips the assignment below, so filledHtml keeps its previous value
                    // and the caller's catch prints the exception.
                    throw IllegalStateException("Unexpected value: " + keysToReplace.optString(i))
                }
            }
        }

        // A null htmlContent makes this throw NullPointerException, and the caller then loads
        // nothing.
        filledHtml = htmlContentVar!!

    }

    // TextUtils.htmlEncode escapes <, >, & and both quote characters; a null value throws at the
    // !! first.
    private fun htmlText(value: String?): String {
        return TextUtils.htmlEncode(value!!)
    }




}
