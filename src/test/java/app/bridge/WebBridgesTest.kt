/*
 * Opens served screen 2500, whose card is a WebView, and drives each JavaScript interface it
 * registers by calling the bridge objects directly. What goes back to the page is read from the
 * shadow's last loaded URL, a javascript:handleNativeResponse('...') call, or from its last
 * evaluated script. Activity results are fed back through receiveResult or onActivityResult with
 * the request codes the bridges used: 996 for contacts, 997 for SMS consent, 999 for the camera
 * and choosers, 0x8A2 for UPI, and 10010 and 10011 for location. Calls made on a separate named
 * thread check the bridges that must move their work onto the main looper.
 */
package app.bridge

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebView
import android.app.DownloadManager
import android.app.PendingIntent
import app.location.LocationFailureListener
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import app.adapters.LocationHost
import app.adapters.LocationSuccessListener
import app.adapters.PreferenceStore
import app.adapters.SmsConsentManager
import app.adapters.SmsRetrieverListener
import app.bus.ApiErrorHandler
import app.location.LocationPlayServices
import app.location.LocationPlayServicesShadow
import app.scanner.DeviceFeaturesTest
import com.google.android.gms.auth.api.phone.SmsRetriever
import app.bus.NamedIdsBus
import app.card.TextDisplayCard
import app.crypto.CryptoUtils
import app.model.ActionEventHolder
import app.model.CarouselBusHolder
import app.model.ListStateHolder
import app.network2.ApiClient
import app.sms.SmsRetrieverReceiver
import bus.OpenScreenBus
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.configBusListens
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.security.EncryptedPreference
import com.google.android.gms.location.FusedLocationProviderClient
import io.reactivex.observers.TestObserver
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import psp.PspBridge
import stubserver.StubServer
import java.io.File
import java.util.Calendar

/**
 * The webView card on a served screen (view 2500) and its JS bridges, called as the page calls
 * them (Robolectric renders no page: the bridges are taken from the web view's registered
 * interfaces, and what goes back to the page is read from its loaded URL or evaluated script).
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgesTest {
    /**
     * A new server for each test; its requests, baseUrl and state are read by the network checks.
     */
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceStore(app)

    @Before
    fun setUp() {
        server = ServerScreens.start()
    }

    @After
    fun tearDown() {
        // useFusedClient(null) clears the static client the location test sets, so the next test
        // does not start with it.
        ServerScreens.stop(server)
        useFusedClient(null)
    }

    /**
     * By default this opens screen 2500 with merchantId M42, which fills the URL placeholder; a
     * test passes its own controller when it needs lifecycle calls. If the web view never appears,
     * the !! below fails the test.
     */
    private fun openWeb(screen: ActivityController<EventActivity> = ServerScreens.open(2500) { putExtra("merchantId", "M42") }): Pair<EventActivity, WebView> {
        val activity = screen.get()
        await { activity.webHolder?.view != null }
        return activity to activity.webHolder!!.view as WebView
    }

    /**
     * Looks the card up by id in the screen's root container; the casts fail when the root is not
     * a ContainerElement or the id is not a TextDisplayCard.
     */
    private fun textDisplay(screen: EventActivity, id: Int) =
        (screen.card!!.payload as app.card.ContainerElement<*>).findById(id) as TextDisplayCard

    /**
     * NO_WRAP keeps line breaks out of the Base64 text that the Base64-taking bridges decode.
     */
    private fun b64(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)

    /**
     * Robolectric's shadow keeps each object passed to addJavascriptInterface under its name; the
     * unchecked cast relies on the caller naming the right bridge type.
     */
    private fun <T> WebView.bridge(name: String): T {
        @Suppress("UNCHECKED_CAST")
        return shadowOf(this).getJavascriptInterface(name) as T
    }

    /**
     * Builds {"type": ..., "data": ...} and leaves data out when null, as with
     * finishCurrentActivity, which sends only its type.
     */
    private fun request(type: String, data: JSONObject? = null) =
        JSONObject().put("type", type).apply { if (data != null) put("data", data) }.toString()

    /**
     * Runs the block on a thread named like WebView's JavaBridge thread and joins it, then idles
     * the main looper so that anything the bridge posted there runs before the test checks.
     */
    private fun onBridgeThread(block: () -> Unit) {
        val t = Thread(block, "JavaBridge")
        t.start()
        t.join()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Installs app [pkg] whose one activity answers [action] (with data of [scheme], when given). */
    private fun installActivity(action: String, scheme: String?, pkg: String, label: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        val appInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = appInfo })
        // addActivityIfNotPresent returns the ActivityInfo, whose label and application info are
        // set here so that queries over the intent report the label.
        shadowOf(app.packageManager).addActivityIfNotPresent(component).apply {
            nonLocalizedLabel = label
            applicationInfo = appInfo
        }
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply {
            // Implicit intents started through the activity only match filters that carry the
            // DEFAULT category.
            addCategory(Intent.CATEGORY_DEFAULT)
            if (scheme != null) addDataScheme(scheme)
        })
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG into file and returns the file, so the
     * decoded size can later be compared.
     */
    private fun png(file: File, width: Int, height: Int): File = file.apply {
        outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The size of the Base64 image the page last received through handleNativeResponse. */
    private fun pageImageSize(web: WebView): Pair<Int, Int> {
        // Stripping the javascript:handleNativeResponse(' wrapper leaves the Base64 image;
        // decodeByteArray gives null for bytes it cannot read, and the let then fails.
        val answer = shadowOf(web).lastLoadedUrl.removePrefix("javascript:handleNativeResponse('").removeSuffix("')")
        val bytes = Base64.decode(answer, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.width to it.height }
    }

    private fun useFusedClient(client: FusedLocationProviderClient?) {
        // set(null, client) works because fusedClient is a static field; isAccessible opens it
        // even though it is private.
        LocationHost::class.java.getDeclaredField("fusedClient").apply { isAccessible = true }.set(null, client)
    }

    private fun fix(provider: String, lat: Double, lng: Double) = Location(provider).apply {
        latitude = lat
        longitude = lng
        // The fix is stamped with the current time.
        time = System.currentTimeMillis()
    }

    @Test
    fun nativeBridgeRequestsRunActionsStorePrefsAndOpenDialerShareContactsAndFinish() {
        val (activity, web) = openWeb()
        val bridge = web.bridge<NativeJsBridge>("ReactJioPOSAndroid")
        val saveAction = JSONObject().put("type", "saveToPreference")
            .put("values", JSONArray().put(JSONObject().put("fieldName", "webChoice").put("value", "upi")))

        // nativeJsonActions runs each action in its list; the saveToPreference here stores
        // webChoice, and the await lets it finish before the assertion.
        bridge.handleNativeRequest(request("nativeJsonActions", JSONObject().put("actions", JSONArray().put(saveAction))))
        await { prefs.getString("webChoice") == "upi" }
        assertEquals("upi", prefs.getString("webChoice"))

        // storeInPref: a string value can be read back through getNativePreference, and an object
        // value is stored as its JSON text in the encrypted preferences.
        bridge.handleNativeRequest(request("storeInPref", JSONObject().put("agentCode", "A-7").put("cart", JSONObject().put("n", 2))))
        assertEquals("A-7", bridge.getNativePreference("agentCode"))
        assertEquals("{\"n\":2}", EncryptedPreference.getInstance(app, "encrypted_preferences").getString("cart", ""))
        assertEquals(prefs.getString("sessionId"), bridge.getSessionId())

        bridge.handleNativeRequest(request("openPhoneDialer", JSONObject().put("number", "18001234")))
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:18001234", dial.dataString)

        bridge.handleNativeRequest(request("openShareableApp",
            JSONObject().put("text", "Your bill").put("number", "98765 43210").put("packageName", "com.whatsapp")))
        // The started intent carries the send intent in EXTRA_INTENT, and that inner intent holds
        // the text, jid and target package.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Your bill", share.getStringExtra(Intent.EXTRA_TEXT))
        // The space is dropped and 91 is put in front of the number, so "98765 43210" becomes
        // 919876543210 followed by the jid suffix.
        assertEquals("919876543210@s.whatsapp.net", share.getStringExtra("jid"))
        assertEquals("com.whatsapp", share.`package`)

        val contacts = JSONObject().put("permissions", JSONObject().put("list", JSONArray().put(Manifest.permission.READ_CONTACTS)))
        bridge.handleNativeRequest(request("getContactNumber", contacts))
        // Without the permission the first request only asks for it; once it is granted, the same
        // request starts the picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        bridge.handleNativeRequest(request("getContactNumber", contacts))
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(996, pick.requestCode)
        // The number picked goes to the page as the contact picker reads it.
        Robolectric.buildContentProvider(DeviceFeaturesTest.PickedContact::class.java).create("web.test.contacts")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://web.test.contacts/contacts/7")))
        assertEquals("javascript:handleNativeResponse('9876543210')", shadowOf(web).lastLoadedUrl)

        bridge.openActivityWithoutFinishCurrent(2510)
        assertEquals(2510, shadowOf(activity).nextStartedActivity.getIntExtra("ActivityId", 0))
        assertFalse(activity.isFinishing)
        bridge.handleNativeRequest(request("finishCurrentActivity"))
        // Only the finish request closes the screen: the earlier openActivityWithoutFinishCurrent
        // left it running.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nativeBridgeTakesPhotosPicksImagesAndSignsTheAppOnTheBridgeThread() {
        val (activity, web) = openWeb()
        val bridge = web.bridge<NativeJsBridge>("ReactJioPOSAndroid")

        // Camera: the photo goes to a file shared through the app's FileProvider.
        installActivity(MediaStore.ACTION_IMAGE_CAPTURE, null, "com.example.camera", "Camera")
        // Run on the bridge thread: the camera intent is still started for 999, with an output URI
        // from the app's FileProvider.
        onBridgeThread { bridge.clickPhoto("{}") }
        val photo = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999, photo.requestCode)
        val output = photo.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.galsavik.poslite.imagepicker.provider", output.authority)
        // The photo taken goes to the page as the image pickers encode it.
        png(activity.photoFile!!, 40, 30)
        shadowOf(activity).receiveResult(photo.intent, Activity.RESULT_OK, null)
        // The decoded size matches the 40x30 file, so what the page gets is the photo itself.
        assertEquals(40 to 30, pageImageSize(web))

        // Gallery: the page's text is toasted (on the main thread) and the image chooser opens.
        installActivity(Intent.ACTION_PICK, "content", "com.example.gallery", "Gallery")
        onBridgeThread { bridge.getNativeImage("Choose the shop photo") }
        // The toast is shown on the main thread even though the call came from the bridge thread.
        assertEquals("Choose the shop photo", ShadowToast.getTextOfLatestToast())
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999, chooser.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The image picked goes to the page; a cancelled pick sends nothing.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png(File(app.cacheDir, "shop.png"), 20, 10))))
        assertEquals(20 to 10, pageImageSize(web))
        val answered = shadowOf(web).lastLoadedUrl
        activity.onActivityResult(999, Activity.RESULT_CANCELED, null)
        assertEquals(answered, shadowOf(web).lastLoadedUrl)

        onBridgeThread { bridge.showToast("Payment saved") }
        assertEquals("Payment saved", ShadowToast.getTextOfLatestToast())
        onBridgeThread { bridge.showCustomToast("Order placed", "#FF0000") }
        // The custom toast's text is found inside the web view's own tree.
        assertTrue(texts(web).contains("Order placed"))

        // App signature: AES of the signing certificate, Base64 for the page.
        val info: PackageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // One signing certificate, built from hex text, for the app's own package; getLoginData
        // encrypts it with AES and returns Base64.
        info.signatures = arrayOf(Signature("0a1b2c3d"))
        val sealed = Base64.decode(bridge.getLoginData(), Base64.DEFAULT)
        val plain = CryptoUtils.decryptAes(sealed, "YOUR_AES_KEY_16B".toByteArray(), "YOUR_AES_IV_16BY".toByteArray())!!
        // The decrypted text equals the hex string, so what is encrypted is the certificate's hex
        // form, not its raw bytes.
        assertEquals("0a1b2c3d", String(plain))
    }

    @Test
    @Config(shadows = [LocationPlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common.api"])
    fun pageSmsListenerSendsTheConsentedOtpAndUnregistersOnRequest() {
        // The controller is kept for the pause, resume and destroy steps below.
        val screen = ServerScreens.open(2500) { putExtra("merchantId", "M42") }
        val (activity, web) = openWeb(screen)
        val bridge = web.bridge<NativeJsBridge>("ReactJioPOSAndroid")
        bridge.handleNativeRequest(request("otpSmsListener"))
        // The receiver is registered asynchronously, so its registration is awaited.
        assertTrue(await { shadowOf(app).registeredReceivers.any { it.broadcastReceiver is SmsRetrieverReceiver } })
        // Other events of the screen (a pause and resume) leave it listening.
        screen.pause().resume()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is SmsRetrieverReceiver })

        // Play services found a text: the consent screen opens for 997, and the OTP of the allowed text goes to the page.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")),
            SmsRetriever.SEND_PERMISSION)
        // Idling runs the receiver, which starts the consent intent it was given.
        shadowOf(Looper.getMainLooper()).idle()
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(997, consent.requestCode)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "582014 is your POS Lite OTP"))
        // Only the digits 582014 of the consented message reach the page.
        assertEquals("javascript:handleNativeResponse('582014')", shadowOf(web).lastLoadedUrl)

        // The page's unregister request takes the receiver off.
        val receiver = SmsConsentManager.smsReceiver
        bridge.handleNativeRequest(request("otpSmsListenerUnregister"))
        assertFalse(shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver })
        // The consent's listener on the screen's events ends with the screen.
        assertTrue(configBusListens(SmsRetrieverListener::class.java))
        screen.pause().stop().destroy()
        // The listener stays subscribed through pause and resume, and destroying the screen
        // removes it.
        assertFalse(configBusListens(SmsRetrieverListener::class.java))
    }

    @Test
    fun closeAndRestartEventsRunTheCardsActionsAndPostTheirEvents() {
        val (activity, web) = openWeb()
        val bridge = web.bridge<WebEventBridge>("PosWebEvent")
        // ActionEventHolder carries ApiErrorHandler events, ListStateHolder carries OpenScreenBus
        // and CarouselBusHolder carries NamedIdsBus, as the casts below show; each TestObserver
        // records every event posted.
        val apiErrors = TestObserver<Any>()
        val screens = TestObserver<Any>()
        val finishes = TestObserver<Any>()
        ActionEventHolder.getInstance().bus.subscribe(apiErrors)
        ListStateHolder.getInstance().bus.subscribe(screens)
        CarouselBusHolder.getInstance().bus.subscribe(finishes)

        bridge.restartEvent(JSONObject().put("sourceApi", JSONArray().put("getOrders"))
            .put("activityId", JSONArray().put(2500)).put("srcActivityId", 2500)
            .put("startActivityId", JSONArray().put(2510)).toString())
        // sourceApi becomes the error event's api and activityId its codes, while startActivityId
        // becomes the ids of the screens to open.
        assertEquals("getOrders", (apiErrors.values().last() as ApiErrorHandler).api)
        assertEquals(listOf(2500), (apiErrors.values().last() as ApiErrorHandler).codes)
        assertEquals(listOf(2510), (screens.values().last() as OpenScreenBus).ids)
        assertTrue(shadowOf(web).wasDestroyCalled())
        // A restart destroys the web view but leaves the activity running.
        assertFalse(activity.isFinishing)

        val tds = JSONObject().put("status", 1).put("orderId", "ORD-9").put("closeId", JSONArray().put(2500))
        bridge.closeEvent(JSONObject().put("tds", tds).toString())
        // tds status 1 runs the close actions, and orderId is stored as closedOrder.
        await { prefs.getString("closedOrder") == "ORD-9" }
        assertEquals("ORD-9", prefs.getString("closedOrder"))
        // Not yet rated: the rating prompt comes first, and the events follow when it closes.
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Rate your checkout", shadowOf(rating).title)
        assertFalse(activity.isFinishing)
        rating.dismiss()
        // After the dismissal, idling lets the queued finish event and the closing of the screen
        // run.
        shadowOf(Looper.getMainLooper()).idle()
        val finish = finishes.values().last() as NamedIdsBus
        assertEquals("finish", finish.name)
        // closeId becomes the finish event's ids.
        assertEquals(listOf(2500), finish.ids)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun posliteBridgeAnswersClientDataAndRunsSuccessOrFailureActions() {
        prefs.putString("mobile", "9876543210")
        prefs.putString("agentId", "AG-1")
        val (_, web) = openWeb()
        val bridge = web.bridge<PosliteJsInterface>("ExternalJioPOSAndroid")

        // getClientData takes and returns Base64 JSON; for mobileNo the answer holds the stored
        // mobile and the screen's redirection URL.
        val answer = JSONObject(String(Base64.decode(bridge.getClientData(b64(JSONObject().put("type", "mobileNo"))), Base64.DEFAULT)))
        assertEquals("9876543210", answer.getString("mobileNo"))
        assertEquals("https://pay.example/done", answer.getString("redirectionUrl"))
        val feature = JSONObject(String(Base64.decode(bridge.getClientData(b64(JSONObject().put("type", "feature_enable_payment_confirmation"))), Base64.DEFAULT)))
        assertEquals("true", feature.getString("feature_enable_payment_confirmation"))

        // status "true" runs the success actions, which store paidTxn and set cartState.
        bridge.openPoslite(b64(JSONObject().put("status", "true").put("txnId", "T-100")))
        await { prefs.getString("cartState") == "cleared" }
        assertEquals("T-100", prefs.getString("paidTxn"))
        assertEquals("cleared", prefs.getString("cartState"))

        bridge.setPaymentConfirmationData(b64(JSONObject().put("txnStatus", "0").put("txnId", "T-101")))
        await { prefs.getString("failedTxn") == "T-101" }
        assertEquals("T-101", prefs.getString("failedTxn"))
        // txnStatus "0" runs the failure actions only, and paidTxn keeps the earlier success's
        // value.
        assertEquals("T-100", prefs.getString("paidTxn"))
    }

    @Test
    fun locationReachesThePageWithPermissionAndSettingsFlows() {
        val (activity, web) = openWeb()
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

        // getClientLocation: the last known fix; with GPS off the GPS dialog is shown too.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 19.07, 72.87))
        // The bridge hands the page a string, so the fix goes as JSON text.
        val located = JSONObject(web.bridge<LocationJsInterface>("PosLocation").getClientLocation())
        assertEquals(19.07, located.getDouble("latitude"), 1e-9)
        assertEquals(72.87, located.getDouble("longitude"), 1e-9)
        // With GPS off the answer still carries the fix, and the Enable GPS dialog is shown as
        // well.
        assertEquals("Enable GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // Settings satisfied, permission held: the fused last fix goes to the page as {"lat","long"}.
        useFusedClient(LocationPlayServices.fusedClient(app))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 12.97, 77.59))
        // Reaching onSuccess means the settings check passed, so the last fused fix is sent to the
        // page.
        LocationSuccessListener(LocationHost(activity), 1).onSuccess(null)
        await { shadowOf(web).lastLoadedUrl.startsWith("javascript:handleNativeResponse") }
        assertEquals("javascript:handleNativeResponse('{\"lat\":12.97,\"long\":77.59}')", shadowOf(web).lastLoadedUrl)

        // No last fix: one update is asked for and its fix is sent.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        LocationHost(activity).requestLocation()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 28.61, 77.2))
        await { shadowOf(web).lastLoadedUrl.contains("28.61") }
        assertEquals("javascript:handleNativeResponse('{\"lat\":28.61,\"long\":77.2}')", shadowOf(web).lastLoadedUrl)

        // Location settings off: the system's resolution is started for 10010.
        val turnOn = PendingIntent.getActivity(app, 0, Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE)
        LocationFailureListener(activity, 10010, LocationHost(activity))
            .onFailure(ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location off", turnOn)))
        // The resolution is started with startIntentSenderForResult under the listener's 10010.
        assertEquals(10010, shadowOf(activity).lastIntentSenderRequest.requestCode)
        // Once turned on, the request goes on and the fix reaches the page.
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 22.57, 88.36))
        // A 10010 result of RESULT_OK resumes the request, which picks up the fix simulated just
        // before.
        activity.onActivityResult(10010, Activity.RESULT_OK, null)
        await { shadowOf(web).lastLoadedUrl.contains("22.57") }
        assertEquals("javascript:handleNativeResponse('{\"lat\":22.57,\"long\":88.36}')", shadowOf(web).lastLoadedUrl)

        // Without permission: asked for (10011); after a refusal the rationale's cancel answers "null".
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHost(activity).requestLocation()
        // With both location permissions denied, the request asks for them under 10011.
        assertEquals(10011, shadowOf(activity).lastRequestedPermission.requestCode)
        // Granted: the request goes on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 13.08, 80.27))
        // A granted 10011 result resumes the request.
        activity.onRequestPermissionsResult(10011, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(await { shadowOf(web).lastLoadedUrl.contains("13.08") })
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // With the rationale flag set, a new request shows a dialog before asking again.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        LocationHost(activity).requestLocation()
        val rationale = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        rationale.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The rationale's negative button answers the page with the string null.
        assertEquals("javascript:handleNativeResponse('null')", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun upiBridgeListsPaymentAppsAndReturnsThePaymentConfirmation() {
        val (activity, web) = openWeb()
        // Two apps answer upi: URIs; the app's own package also gets an icon so it can appear in
        // the list.
        installActivity(Intent.ACTION_VIEW, "upi", "com.example.upione", "UPI One")
        installActivity(Intent.ACTION_VIEW, "upi", "com.example.wallet", "Wallet")
        prefs.putString("jToken", "jt-1")
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
        val bridge = web.bridge<PspBridge>("PosUpi")

        bridge.__externalCall(b64(JSONObject().put("type", "getPspAppsList")))
        // The apps list comes back through evaluated script, not through a loaded URL.
        await { shadowOf(web).lastEvaluatedJavascript?.startsWith("javascript:getPspAppsListCallBack") == true }
        val script = shadowOf(web).lastEvaluatedJavascript
        // The callback's argument is a JSON string literal; wrapping it in [ ] and reading element
        // 0 unescapes it, and that text is then parsed as the array.
        val apps = JSONArray(JSONArray("[" + script.substringAfter("(").substringBeforeLast(")") + "]").getString(0))
        // The list is compared in full and in order, so it holds exactly these two packages.
        assertEquals(listOf("com.example.upione", app.packageName), (0 until apps.length()).map { apps.getJSONObject(it).getString("packageName") })
        assertEquals("UPI One", apps.getJSONObject(0).getString("appName"))
        assertTrue(apps.getJSONObject(0).getString("image").isNotEmpty())

        val pay = JSONObject().put("url", "upi://pay?pa=shop@upi&am=150.00").put("packageName", "com.example.upione")
        bridge.__externalCall(b64(JSONObject().put("type", "launchPspAppForUpiPayment").put("value", pay.toString())))
        shadowOf(Looper.getMainLooper()).idle()
        val launched = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0x8A2, launched.requestCode)
        // The launch carries the payment URL unchanged and is aimed at the chosen package.
        assertEquals("upi://pay?pa=shop@upi&am=150.00", launched.intent.dataString)
        assertEquals("com.example.upione", launched.intent.`package`)
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, Intent().putExtra("response", "txnId=U1&Status=SUCCESS"))
        // The response extra goes to the page as a quoted string argument.
        assertEquals("javascript:paymentConfirmationCallBack(\"txnId=U1&Status=SUCCESS\")", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun webCardLoadsItsUrlDownloadsChoosesFilesAndInterceptsTheRedirect() {
        val (activity, web) = openWeb()
        // URL placeholder from the screen's extras, headers as query parameters.
        assertEquals("https://pay.example/checkout/M42?lang=en&channel=pos+app", shadowOf(web).lastLoadedUrl)
        // A file page's scripts reach no other file or origin.
        assertFalse(web.settings.allowUniversalAccessFromFileURLs || web.settings.allowFileAccessFromFileURLs)

        // Geolocation prompt: the user is asked, and allowing grants it to that origin.
        var granted: Pair<String, Boolean>? = null
        // The prompt first opens a dialog, so the callback stays unanswered until the user
        // chooses.
        shadowOf(web).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://pay.example",
            GeolocationPermissions.Callback { origin, allow, _ -> granted = origin to allow })
        assertEquals(null, granted)
        (ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://pay.example" to true, granted)

        // Download: queued with the download manager once storage may be written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The title comes from the filename in the content disposition.
        shadowOf(web).downloadListener.onDownloadStart(server.baseUrl() + "/web/receipt/ORD-9", "PosWeb",
            "attachment; filename=\"receipt.pdf\"", "application/pdf", 1200)
        // ShadowDownloadManager keeps queued requests in a private static requestMap, which is
        // read by reflection.
        @Suppress("UNCHECKED_CAST")
        val queued = ShadowDownloadManager::class.java.getDeclaredField("requestMap").apply { isAccessible = true }
            .get(null) as Map<Long, DownloadManager.Request>
        assertEquals("receipt.pdf", shadowOf(queued.values.single()).title)

        // File chooser with camera: the photo taken comes back to the page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        var chosen: Array<Uri>? = null
        // With the camera permission held, the file chooser offers the camera along with picking.
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { chosen = it }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(999, chooser.requestCode)
        // The camera intent is the first of the chooser's initial intents.
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("com.galsavik.poslite.imagepicker.provider", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        // Bytes are written so the photo file is not empty when the result arrives.
        activity.photoFile!!.writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        // A result with null data hands the page the photo file's URI as the single choice.
        assertEquals(Uri.fromFile(activity.photoFile), chosen!!.single())

        // Redirect to the redirection URL: api error and finish events, and the screen closes.
        val apiErrors = TestObserver<Any>()
        ActionEventHolder.getInstance().bus.subscribe(apiErrors)
        val client = shadowOf(web).webViewClient!!
        client.shouldInterceptRequest(web, "https://pay.example/checkout/next")
        // A URL other than the redirection URL posts no event.
        assertEquals(0, apiErrors.valueCount())
        // On the redirect, src=2501 becomes the error event's codes and the screen closes.
        client.shouldInterceptRequest(web, "https://pay.example/done?api=getOrders&src=2501&close=2500")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2501), (apiErrors.values().single() as ApiErrorHandler).codes)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun redirectSeenOnTheWebViewsOwnThreadClosesTheScreen() {
        val (activity, web) = openWeb()
        // The WebView asks shouldInterceptRequest on a thread of its own, one without a Looper.
        onBridgeThread { shadowOf(web).webViewClient!!.shouldInterceptRequest(web, "https://pay.example/done") }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun textDisplayFillsTheServedDocumentsPlaceholders() {
        // The ampersand checks the HTML escaping: it must appear as &amp; in the filled page.
        prefs.putString("firstName", "Asha & Sons")
        prefs.putString("mobile", "9876543210")
        // Retrofit's callbacks on the main thread, as its Android platform delivers them on a device.
        ApiClient.create(app)
        val main = Handler(Looper.getMainLooper())
        ApiClient.retrofit = ApiClient.retrofit!!.newBuilder().callbackExecutor { main.post(it) }.build()
        val activity = ServerScreens.open(2510) { putExtra("documentType", "merchantAgreement") }.get()
        assertTrue(await { activity.card != null })
        val card = textDisplay(activity, 2511)
        assertTrue(await { card.filledHtml.isNotEmpty() && shadowOf(card.view as WebView).lastLoadDataWithBaseURL != null })
        // The fiscal year starts in April, and Calendar.MONTH counts from 0, so in May the range
        // is this year to next, while in February it is last year to this year.
        val year = Calendar.getInstance().let { if (it[Calendar.MONTH] > Calendar.MARCH) it[Calendar.YEAR] else it[Calendar.YEAR] - 1 }
        val html = shadowOf(card.view as WebView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Between the store and Asha &amp; Sons, mobile 9876543210, for the fiscal year $year-${year + 1}."))
        // A card with no keys to replace shows the document as served.
        val plain = textDisplay(activity, 2512)
        // The $ is escaped so the literal $POS_NAME placeholder is matched, unreplaced.
        assertTrue(await { shadowOf(plain.view as WebView).lastLoadDataWithBaseURL?.data?.contains("Between the store and \$POS_NAME,") == true })
        // A key the card does not know leaves its page unloaded, and the screen goes on.
        val unknown = textDisplay(activity, 2513)
        // This waits for the server's count for this document to reach 3, meaning all three cards
        // have fetched it, before checking that the third card loaded nothing.
        assertTrue(await { server.state["web.html.merchantAgreement.html"] == 3 })
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(unknown.view as WebView).lastLoadDataWithBaseURL)
        assertFalse(activity.isFinishing)
        // A document that the host does not have (404) loads no page.
        val missing = ServerScreens.open(2510) { putExtra("documentType", "noSuchDocument") }.get()
        val none = textDisplay(missing, 2512)
        // await with a 1000 bound gives false when the condition never holds in that time, so
        // asserting false shows no page was loaded.
        assertFalse(await(1_000) { shadowOf(none.view as WebView).lastLoadDataWithBaseURL != null })
    }
}
