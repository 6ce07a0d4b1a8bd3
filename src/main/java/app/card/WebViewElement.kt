/*
 * Turns a JSON config into an Android WebView screen element and controls what it loads. buildView
 * creates a bare WebView, and applyProperties, run after the base class has applied its own
 * properties, configures it in a fixed order: clearing flags, key listener, ChromeClient,
 * JavaScript bridges, a WebViewClient, a download listener, settings and layer type, then loading
 * either inline html or a URL built from placeholders and query parameters. Every request the page
 * makes passes through handleRedirect, which, on a request matching redirectionUrl, publishes
 * events on two buses and finishes the hosting activity. ChromeClient shows fullscreen content in
 * the WebView's parent, asks the user about geolocation and other permissions, and starts an image
 * chooser whose callback and target file are kept on the activity.
 */
package app.card

import app.log.Timber

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import app.action2.ViewActions
import app.adapters.CancelDialogListener
import app.adapters.KeyboardHelper
import app.adapters.PreferenceStore
import app.bridge.LocationJsInterface
import app.bridge.NativeJsBridge
import app.bridge.PosliteJsInterface
import app.bridge.WebEventBridge
import app.bus.ApiErrorHandler
import app.bus.NamedIdsBus
import app.location.GpsDialogHelper
import app.model.ActionEventHolder
import app.model.CarouselBusHolder
import app.scanner.ClickListener
import com.galsavik.poslite.utils.AppUtils
import psp.PspBridge

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONObject

class WebViewElement : BaseComponent<View> {
    /**
     * Both constructors only forward to BaseComponent and differ just in the type of parent they
     * accept.
     */
    constructor(json: JSONObject, env: JSONObject?, parent: ContainerElement<*>?) : super(
        json, env, parent
    )

    constructor(json: JSONObject, env: JSONObject?, parent: ViewGroup?) : super(
        json,
        env,
        parent
    )

    /**
     * Each step reads view through a nullable cast, so it is skipped while view is null; the url
     * branch at the end casts without the question mark and needs a WebView. Boolean flags read
     * with has plus optBoolean count only when present and true.
     */
    @SuppressLint("JavascriptInterface", "MissingPermission")
    override fun applyProperties() {
        super.applyProperties()
        // includeDiskFiles decides whether clearCache also deletes the disk cache, not only the
        // in-memory one.
        if (config.has("clearCache") && config.optBoolean("clearCache")) (view as WebView?)?.clearCache(
            config.has(
                "includeDiskFiles"
            ) && config.optBoolean("includeDiskFiles")
        )
        if (config.has("clearHistory") && config.optBoolean("clearHistory")) (view as WebView?)?.clearHistory()
        if (config.has("clearFormData") && config.optBoolean("clearFormData")) (view as WebView?)?.clearFormData()
        if (config.has("clearMatches") && config.optBoolean("clearMatches")) (view as WebView?)?.clearMatches()
        if (config.has("clearSslPreferences") && config.optBoolean("clearSslPreferences")) (view as WebView?)?.clearSslPreferences()
        // canGoBack defaults to true, so the back-key listener is attached unless the config sets
        // it to false.
        if (config.optBoolean("canGoBack", true)) {
            (view as WebView?)?.setOnKeyListener(WebViewBackKeyListener())
        }
        (view as WebView?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        //Android WebView Allow File Access
        (view as WebView?)?.settings?.allowFileAccess = true
        //Android WebView Allow Content Access
        (view as WebView?)?.settings?.allowContentAccess = true
        //Android WebView: scripts of file URLs get no access to other files or origins
        (view as WebView?)?.settings?.allowFileAccessFromFileURLs = false
        (view as WebView?)?.settings?.allowUniversalAccessFromFileURLs = false

        //Custom Chrome client
         var myWebChromeClient: WebChromeClient? = null

        (view as WebView?)?.let {
            // The non-null cast requires the WebView to be attached to a ViewGroup already and
            // throws otherwise; that parent becomes the container for fullscreen custom views, and
            // the WebView itself the content view hidden while they show.
            val parent = it.parent as ViewGroup
            myWebChromeClient = ChromeClient(context,  parent, it)
            it.setWebChromeClient(myWebChromeClient)
        }
        // The jsWebInterface bridge is always added, under an empty name when the key is missing,
        // whereas the other four are added only when their name is non-empty. The react and
        // external names have non-empty defaults, so those two bridges are present unless the
        // config sets an empty string; the upi and location bridges appear only when configured.
        // Objects added with addJavascriptInterface reach the page on the next load, which is the
        // load at the end of this method.
        val jsWebInterface = config.optString("jsWebInterface")
        val upiWebJsInterface = config.optString("upiWebJsInterface", "")
        val reactWebJsInterface = config.optString("reactWebJsInterface", "ReactJioPOSAndroid")
        val posliteWebJsInterface = config.optString("externalWebJsInterface", "ExternalJioPOSAndroid")
        val locationWebJsInterface = config.optString("locationWebJsInterface", "")
        (view as WebView?)?.addJavascriptInterface(WebEventBridge(context,view as WebView,config, this), jsWebInterface)
        if (!TextUtils.isEmpty(upiWebJsInterface)){
            (view as WebView?)?.addJavascriptInterface(PspBridge(context,view as WebView,config), upiWebJsInterface)
        }
        if (!TextUtils.isEmpty(posliteWebJsInterface)){
            (view as WebView?)?.addJavascriptInterface(PosliteJsInterface(context,view as WebView?,config, this), posliteWebJsInterface)
        }
        if (!TextUtils.isEmpty(locationWebJsInterface)){
            (view as WebView?)?.addJavascriptInterface(LocationJsInterface(context,view as WebView?,config), locationWebJsInterface)
        }
        if (!TextUtils.isEmpty(reactWebJsInterface)){
            Timber.logError("reactWebJsInterface invoked")
            (view as WebView?)?.addJavascriptInterface(NativeJsBridge(context,view as WebView,config, this), reactWebJsInterface)
        }
        (view as WebView?)?.getSettings()?.setJavaScriptEnabled(true)
        (view as WebView?)?.webViewClient = object : WebViewClient() {
            // Apart from logging, this client does two things: both shouldInterceptRequest
            // overloads hand each requested URL to handleRedirect, and both
            // shouldOverrideUrlLoading overloads let disableAllLinks block navigation.
            override fun onPageFinished(view: WebView?, url: String?) {
                Timber.logVerbose(" onPageFinished URL $url")
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Timber.logVerbose(" URL onPageStarted $url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                Timber.logVerbose("SSL Error occurred")
                super.onReceivedSslError(
                    view,
                    handler,
                    error
                )
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // shouldInterceptRequest runs on a WebView background thread for the page and for
                // every subresource, which is why handleRedirect posts close to the main looper;
                // the super call returns null, so the request still loads normally.
                handleRedirect(this@WebViewElement, request.url.toString())
                return super.shouldInterceptRequest(view, request)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                Timber.logVerbose("shouldOverrideUrlLoading URL ${view.url}")
                // Returning true cancels the navigation, so with disableAllLinks set no link can
                // leave the current page; false lets the WebView load the target itself.
                return isAllLinksDisabled(this@WebViewElement)

            }

            // String-based overload for older platform versions, doing the same as the
            // request-based one above.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String
            ): WebResourceResponse? {
                handleRedirect(this@WebViewElement, url)
                return super.shouldInterceptRequest(view, url)
            }

            // String-based overload of the same link check for older platform versions.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Timber.logError("shouldOverrideUrlLoading URL${view.url}")
                return isAllLinksDisabled(this@WebViewElement)

            }
        }
        (view as WebView?)?.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val request = DownloadManager.Request(Uri.parse(url))
            // The page's cookies and user agent are copied so the download server sees the same
            // session as the WebView.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription("Downloading requested file....")
            request.setMimeType(mimetype)
            // allowScanningByMediaScanner and setVisibleInDownloadsUi are deprecated from Android
            // 10 on, so they are called only up to Android 9.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                request.allowScanningByMediaScanner()
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype)
            )
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            request.setAllowedOverMetered(true)
            request.setAllowedOverRoaming(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request.setRequiresCharging(false)
                request.setRequiresDeviceIdle(false)
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                request.setVisibleInDownloadsUi(true)
            }

            // context must be non-null here, or the double-bang throws. From Android 10
            // DownloadManager can write to the public Downloads folder without storage permission,
            // so the request is enqueued directly; below that it is enqueued only when
            // WRITE_EXTERNAL_STORAGE is already granted, and otherwise the download is dropped
            // with just a log line, as no permission is requested here.
            val dm: DownloadManager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Check for permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,  Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission granted or not needed, proceed with download
                dm.enqueue(request)
            } else {
                Timber.logVerbose("GRANT PERMISSION FIRST");
            }
        })
        val settings = ((view as WebView?)?.settings)
        // Can only turn built-in zoom controls on; the zoomEnabled block below may set them again
        // from setBuiltInZoomControls.
        if (config.has("zoomControls") && config.optBoolean("zoomControls")) settings?.setBuiltInZoomControls(
            config.optBoolean(
                "zoomControls", false
            )
        )
        // Wide viewport with overview mode starts pages laid out for wider screens zoomed out to
        // fit; DOM storage lets page scripts use localStorage.
        settings?.setUseWideViewPort(true)
        settings?.javaScriptEnabled = true
        settings?.setSupportMultipleWindows(true)
        settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        settings?.loadsImagesAutomatically = true
        settings?.domStorageEnabled = true
        settings?.loadWithOverviewMode = true
        // Last write wins: autoAcceleration absent or true gives hardware, swAcceleration then
        // switches to software, and hwAcceleration, checked last, switches back, so with both set
        // the layer is hardware. With autoAcceleration false and neither override set, the
        // software layer from the top of the method stays.
        if (config.optBoolean("autoAcceleration", true))
            (view as WebView?)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        else if (config.optBoolean("autoAcceleration", true))
            (view as WebView?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (config.has("swAcceleration") && config.optBoolean("swAcceleration"))
            (view as WebView?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (config.has("hwAcceleration") && config.optBoolean("hwAcceleration"))
            (view as WebView?)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // With replaceTagWithPref each token of a dollar sign followed by word characters is
        // replaced by the stored preference named after it without the dollar sign, so "Hi $user"
        // with user stored as Ann becomes "Hi Ann". replace swaps every occurrence, so a repeated
        // token is handled by its first pass. The result is loaded with no base URL; if url is
        // also configured, that load comes later and replaces this content.
        if (config.has("html")) {
            var html = if (config.optBoolean("replaceTagWithPref")) {
                var tempHtml = config.optString("html")
                val pattern = Pattern.compile("(\\$\\w+)")
                val matcher = pattern.matcher(tempHtml)
                val matchesList = mutableListOf<String>()
                while (matcher.find()) {
                    val match = matcher.group()
                    matchesList.add(match)
                }

                for (i in matchesList.indices) {
                    tempHtml =
                        tempHtml.replace(
                            matchesList[i],
                            PreferenceStore(context).getString(matchesList[i].replace("$", ""))
                        )
                }
                tempHtml
            } else {
                config.optString("html")
            }
            (view as WebView?)?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
        // zoomEnabled only gates this block and its value is never read; the three settings come
        // from their own keys, each false when missing, so zoomEnabled alone turns zoom off.
        if (config.has("zoomEnabled")) {
            (view as WebView?)?.let {
                it.getSettings()?.setSupportZoom(config.optBoolean("setSupportZoom"))
            }
            (view as WebView?)?.getSettings()
                ?.setBuiltInZoomControls(config.optBoolean("setBuiltInZoomControls"))
            (view as WebView?)?.getSettings()
                ?.setDisplayZoomControls(config.optBoolean("setDisplayZoomControls"))
        }
        // GpsDialogHelper is shown only when GPS is off; loading continues whatever the user
        // picks.
        if (config.has("requestLocation") && config.optBoolean("requestLocation")) {
            val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!KeyboardHelper.isGpsEnabled(locationManager)) {
                GpsDialogHelper(context).show()
            }
        }
        // Can only enable geolocation; a false or missing value leaves the setting untouched.
        if (config.has("setGeolocationEnabled") && config.optBoolean("setGeolocationEnabled"))
            settings?.setGeolocationEnabled(config.optBoolean("setGeolocationEnabled"))
        // setCacheMode takes a raw WebSettings cache-mode constant; setAppCacheEnabled false,
        // checked next, overrides it with LOAD_NO_CACHE because it runs later.
        if (config.has("setCacheMode"))
            settings?.setCacheMode(config.optInt("setCacheMode"))
        if (config.has("setAppCacheEnabled") && !config.optBoolean("setAppCacheEnabled"))
            (view as WebView?)?.getSettings()?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // The URL is built one of three ways: replaceMultipleHeaders with its own placeholder
        // rules, totalParameters repeated replacement, or a single replacement. Only the last two
        // paths later append headers as query parameters.
        if (config.has("url")) {
            (view as WebView?)?.invalidate()
            // Nothing is substituted unless headersValues exists with a non-empty first entry; on
            // this path headersValues serves only as that switch. If the URL contains the literal
            // token <sessionId>, the key findSessionIdGroup returns for the <...> pattern is
            // looked up in sharedConfig, and its token is put back unchanged when that gives
            // nothing. Then the key found next is looked up in the activity bundle, with
            // PreferenceStore as fallback when tryPrefs is true, and replaced only when a value is
            // found.
            var cvt = if (config.has("replaceMultipleHeaders") && config.optBoolean("replaceMultipleHeaders")) {
                var tempUrl = resolveUrl()
                val headersVals = config.optJSONArray("headersValues")

                if (headersVals != null && headersVals[0].toString().isNotEmpty()) {
                    if (tempUrl.contains("<sessionId>")) {
                        var sessionId = AppUtils.findSessionIdGroup(tempUrl, "\\<(.*?)\\>", 1)
                        var sessionReplaceOld = sharedConfig.optString(sessionId)
                        var sessionReplaceFKey = "<$sessionId>"
                        if (TextUtils.isEmpty(sessionReplaceOld))
                            sessionReplaceOld = sessionReplaceFKey
                        tempUrl = tempUrl.replace(sessionReplaceFKey, sessionReplaceOld)
                    }

                    var sessionId = AppUtils.findSessionIdGroup(tempUrl, "\\<(.*?)\\>", 1)
                    var sessionFound = getActivityBundle(this).getString(sessionId)
                    if (sessionFound == null && config.optBoolean("tryPrefs"))
                        sessionFound = PreferenceStore(context).getString(sessionId)

                    if (tempUrl.contains("<$sessionId>") && sessionFound != null)
                        tempUrl = tempUrl.replace("<$sessionId>", sessionFound)
                }
                tempUrl
            } else {
                // Each replaceUrlPlaceholder call resolves one placeholder key, so the URL goes
                // through totalParameters calls in all: with 3 there is the call here plus two in
                // the loop, while 0 or 1 leave just this one.
                if (config.has("totalParameters")) {
                    var tempUrl = replaceUrlPlaceholder(resolveUrl())
                    var totalParams = config.optInt("totalParameters")
                    // The first replacement above already counts as one parameter
                    for (i in 1 until totalParams) {
                        tempUrl = replaceUrlPlaceholder(tempUrl)
                    }
                    tempUrl

                } else {
                    replaceUrlPlaceholder(resolveUrl())

                }
            }
            // An empty result falls back to the launchUrl string in the activity bundle.
            if (TextUtils.isEmpty(cvt)) cvt = getActivityBundle(this).getString("launchUrl").toString()
            // Anything that is not an http or https URL is not navigated to but rendered as HTML
            // text itself.
            if (URLUtil.isHttpUrl(cvt) || URLUtil.isHttpsUrl(cvt))
                if (config.has("replaceMultipleHeaders") && config.optBoolean("replaceMultipleHeaders")) {
                    (view as WebView).loadUrl(cvt)
                } else {
                    // headers and headersValues become query parameters; a question mark is added
                    // first if the URL has none, and since that query is empty the first pair
                    // follows it without an ampersand. If encoding fails, whatever was appended so
                    // far is loaded.
                    val encodedUrl = StringBuilder(cvt)
                    if (config.has("headers") && config.has("headersValues")) {
                        val headers = config.optJSONArray("headers")
                        val headersVals = config.optJSONArray("headersValues")
                        try {
                            if (!cvt.contains("?")) {
                                encodedUrl.append("?")
                            }
                            cvt = buildQueryString(headers, headersVals, encodedUrl)
                        } catch (e: UnsupportedEncodingException) {
                            Timber.logDebugThrowable(e)
                            cvt = encodedUrl.toString()
                        }
                    }
                    (view as WebView).loadUrl(cvt)
                }
            else
                (view as WebView).loadDataWithBaseURL(null, cvt, "text/html", "UTF-8", null)
        }

    }

    @Throws(UnsupportedEncodingException::class)
    fun buildQueryString(headers: JSONArray, headersVals: JSONArray, encodedUrl: StringBuilder): String {
        var alreadyHasQueryParams = try {
            !TextUtils.isEmpty(URL(encodedUrl.toString()).query)
        } catch (e: MalformedURLException) {
            Timber.logDebugThrowable(e)
            false
        }
        val length = headers.length()
        for (i in 0 until length) {
            if (alreadyHasQueryParams) {
                encodedUrl.append("&")
            } else {
                alreadyHasQueryParams = true
            }
            encodedUrl.append(URLEncoder.encode(headers.optString(i), "UTF-8")).append('=')
                .append(URLEncoder.encode(headersVals.optString(i), "UTF-8"))
        }
        return encodedUrl.toString()
    }


    /**
     * These comparisons are between fixed literals, so only the prod branch is taken: it returns
     * urlProd, or url when urlProd is missing, or an empty string when both are missing.
     */
    fun resolveUrl(): String {
        return if ("prod" == "dev")
            config.optString("urlDev", config.optString("url"))
        else if ("prod" == "sit")
            config.optString("urlSit", config.optString("url"))
        else if ("prod" == "replica")
            config.optString("urlReplica", config.optString("url"))
        else if ("prod" == "prod")
            config.optString("urlProd", config.optString("url"))
        else if ("prod" == "dr") {
            var urlPro = config.optString("urlProd", config.optString("url"))
            urlPro.replace("api-prod.example", "api-prod-test.example")
        } else
            config.optString("url")
    }

    fun replaceUrlPlaceholder(urlwithPlaces: String): String {
        val sessionId = AppUtils.findSessionIdGroup(urlwithPlaces, "\\<(.*?)\\>", 1)
        if (!TextUtils.isEmpty(sessionId)) {

            val sessionFound = getActivityBundle(this).getString(sessionId)

            return if (sessionFound != null && sessionFound.isNotEmpty()) {
                val formatedKey = "<$sessionId>"
                Pattern.compile(formatedKey)
                    .matcher(urlwithPlaces)
                    .replaceAll(if (TextUtils.isEmpty(sessionFound)) urlwithPlaces else sessionFound)
            } else {
                AppUtils.fillPlaceholder(urlwithPlaces, sharedConfig)
            }
        }

        return urlwithPlaces
    }

    /**
     * Creates the view only; all configuration happens in applyProperties.
     */
    override fun buildView(context: Context): View? {
        return WebView(context)
    }

    /**
     * Any container is accepted as parent.
     */
    override fun validateParent(parent: ContainerElement<*>): Boolean {
        return true
    }

    /** Closes the screen this web view is on. */
    fun close() {
        ViewActions.findActivity(context).finish()
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Shared by both shouldOverrideUrlLoading overloads.
         */
        fun isAllLinksDisabled(elem: WebViewElement): Boolean {
            return (elem.config.has("disableAllLinks") && elem.config.optBoolean("disableAllLinks"))
        }

        fun handleRedirect(elem: WebViewElement, url: String) {
            if (elem.config.has("redirectionUrl")) {
                val redirectionUrl = elem.config.optString("redirectionUrl", "")
                if (redirectionUrl.isNotEmpty().and(url.isNotEmpty()).and(
                        redirectionUrl.toUri().scheme == url.toUri().scheme
                    ).and(
                        redirectionUrl.toUri().authority == url.toUri().authority
                    ).and(
                        redirectionUrl.toUri().lastPathSegment == url.toUri().lastPathSegment
                    )
                ) {
                    val finishSet = arrayListOf<Int>()
                    url.toUri()?.getQueryParameter("close")?.let {
                        if (it.isNotEmpty()) {
                            // Trailing empty pieces are dropped, so 1,2, reads as [1, 2]; any
                            // other non-numeric piece makes toInt throw.
                            it.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                .forEach { finishSet.add(it.toInt()) }
                        }
                    }
                    val sourceCards = arrayListOf<Int>()
                    url.toUri()?.getQueryParameter("src")?.let {
                        if (it.isNotEmpty()) {
                            it.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                .forEach { sourceCards.add(it.toInt()) }
                        }
                    }
                    // The api parameter is passed as is, null when absent, with the source card
                    // ids and false.
                    ActionEventHolder.getInstance().bus.onNext(
                        ApiErrorHandler(
                            url.toUri()?.getQueryParameter("api"), sourceCards, false
                        )
                    )
                    // The finish event carries the ids from close; the activity is then finished
                    // on the main thread, since this code runs on the WebView's request thread.
                    CarouselBusHolder.getInstance().bus.onNext(NamedIdsBus("finish", finishSet))
                    Handler(Looper.getMainLooper()).post(elem::close)
                }
            }
        }

    }

    /**
     * customViewContainer is the WebView's parent and contentView the WebView itself, as passed in
     * applyProperties; fullscreen content is swapped between the two.
     */
    class ChromeClient(
        var context: Context,
        var customViewContainer: ViewGroup,
        var contentView: ViewGroup,
    ) : WebChromeClient() {
        val fullscreenParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Instance of the custom view.
        lateinit var customView: View


        /**
         * Each answer is given with retain false, so the WebView asks again on the next request;
         * dismissing the dialog counts as a refusal.
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String, callback: GeolocationPermissions.Callback
        ) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            AlertDialog.Builder(context)
                .setMessage("$origin wants to use your location")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
        }

        /**
         * customView must have been set by onShowCustomView first, as the lateinit property throws
         * when read before that.
         */
        override fun onHideCustomView() {
            // Show the content view again and remove the custom view.
            contentView.visibility = View.VISIBLE
            customViewContainer.removeView(customView)
        }

        /**
         * The user grants or denies all requested resources together; a null request is ignored
         * and dismissing denies.
         */
        override fun onPermissionRequest(request: PermissionRequest?) {
            if (request == null) return
            AlertDialog.Builder(context)
                .setMessage("${request.origin} requests ${request.resources.joinToString()}")
                .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
                .setOnCancelListener { request.deny() }
                .show()
        }

        /**
         * A null view is ignored, and the callback is not kept.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            if (view != null) {
                customView = view
                customView.layoutParams = fullscreenParams
                customViewContainer.addView(customView)
                contentView.visibility = View.GONE
            }
        }

        /**
         * Keeps filePathCallback and photoFile on the activity found from context, to which the
         * result of the chooser started with request code 999 returns. Returning true tells the
         * WebView the app answers through that callback.
         */
        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
        ): Boolean {
            ViewActions.findActivity(context).filePathCallback = filePathCallback
            try {
                ViewActions.findActivity(context).photoFile =
                    try {
                        // The photo path lies in the app's own external Pictures directory, in a
                        // subfolder created on demand; only the path is made, not the file, named
                        // IMG_ plus the current time in milliseconds and .jpg. A failure yields
                        // null, and then no chooser starts.
                        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        val file = File(storageDir, "AndroidExampleFolder")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        val fileName = File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"
                        File(file.toString() + fileName)
                    } catch (e: Exception) {
                        Timber.logDebug("WRONG PATH OR ERROR DURING FILE CREATION")
                        null
                    }
                val photoFile = ViewActions.findActivity(context).photoFile
                if (photoFile != null) {
                    //FILE INITIALIZED CORRECTLY
                    //create intent just to open image library
                    var pictureActionIntent = Intent(Intent.ACTION_GET_CONTENT);
                    pictureActionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    pictureActionIntent.type = "image/*"
                    //first intent to choose where the file will be taken
                    val chooserIntent = Intent.createChooser(pictureActionIntent, "Image Chooser");

                    // create intent to add multiple image select option
                    val pictureActionIntent1 = Intent(Intent.ACTION_GET_CONTENT);
                    pictureActionIntent1.addCategory(Intent.CATEGORY_OPENABLE);
                    pictureActionIntent1.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    pictureActionIntent1.type = "image/*"
                    // Setting EXTRA_INTENT on the chooser replaces the single-select target that
                    // createChooser put there, so the chooser offers the multi-select pick.
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, pictureActionIntent1)

                    // offer the camera as well, writing the picture into photoFile
                    if (ContextCompat.checkSelfPermission(context,  Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // The camera is offered only when CAMERA permission is already granted; it
                        // writes the picture to photoFile through a FileProvider URI, whose
                        // authority must match a provider declared for the app.
                        val photoURI: Uri = FileProvider.getUriForFile(context, "com.galsavik.poslite.imagepicker.provider", photoFile)
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(takePictureIntent));
                    }
                    ActivityCompat.startActivityForResult(ViewActions.findActivity(context), chooserIntent, 999, null) // starts activity with the intent
                }
            } catch (e: Exception) {
                Timber.logDebugThrowable(e)
                // Any exception shows its text in a long toast, and the method still returns true.
                Toast.makeText(context, "Exception:$e", Toast.LENGTH_LONG).show() //log exception
            }

            return true;
        }
    }
}
