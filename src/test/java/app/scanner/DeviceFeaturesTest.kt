package app.scanner

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.adapters.PreferenceStore
import app.card.BaseComponent
import app.action.InAppUpdateAction
import app.action.InstallStateListener
import app.actions.TaskCallback
import app.model.CallbackDispatcher
import app.action.TaskCallback as UpdateBusCallback
import app.imagepicker.ImagePicker
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.ServerScreens
import com.galsavik.poslite.StartTestSupport.await
import com.galsavik.poslite.StartTestSupport.configBusListens
import com.galsavik.poslite.StartTestSupport.awaitStarted
import com.galsavik.poslite.StartTestSupport.texts
import com.galsavik.poslite.activities.ImeiQrScannerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stubserver.StubServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Device features started from served screens: IMEI scanner, image/PDF pickers, contact picker, downloads, utility intents, Play update and review. */
@RunWith(RobolectricTestRunner::class)
class DeviceFeaturesTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ServerScreens.start()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
    }

    @After
    fun tearDown() = ServerScreens.stop(server)

    private fun opened(viewId: Int, extras: Intent.() -> Unit = {}): EventActivity {
        val activity = ServerScreens.open(viewId, extras).get()
        assertTrue(await { activity.card?.payload != null })
        return activity
    }

    /** A decoded code reaches the scanner's callback, whose handling runs 150 ms later. */
    private fun scan(callback: BarcodeCallback, text: String) {
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun imeiScanCardAndScannerScreenReadTheImeiTogglesTheTorchAndReturnIt() {
        // A screen opens the scanning screen for its result. Beeping (a MediaPlayer of the JDK's
        // file descriptors) is off, as the intent may ask.
        val caller = opened(2701)
        caller.findViewById<View>(2730).performClick()
        val scanScreen = awaitStarted(caller, EventActivity::class.java)!!
        assertEquals(2700, scanScreen.getIntExtra("ActivityId", 0))
        ServerScreens.store(2700)
        val scanning = Robolectric.buildActivity(EventActivity::class.java,
            Intent(scanScreen).putExtra("BEEP_ENABLED", false)).setup()
        val screen = scanning.get()
        assertTrue(await { screen.card?.payload != null })
        // The card's torch buttons swap as the torch goes on and off.
        val on = screen.findViewById<View>(2702)
        val off = screen.findViewById<View>(2703)
        val cardTorch = mutableListOf<String>()
        screen.findViewById<CompoundBarcodeView>(2704).setTorchListener(object : DecoratedBarcodeView.TorchListener {
            override fun onTorchOn() { cardTorch.add("on") }
            override fun onTorchOff() { cardTorch.add("off") }
        })
        on.performClick()
        assertEquals(View.GONE, on.visibility)
        assertEquals(View.VISIBLE, off.visibility)
        off.performClick()
        assertEquals(View.VISIBLE, on.visibility)
        assertEquals(View.GONE, off.visibility)
        assertEquals(listOf("on", "off"), cardTorch)

        // The scanner screen (action activity 5002) reads the IMEI between the tags of a scanned
        // code, saves it, posts it to the card's field and closes (startActivity "false").
        screen.findViewById<View>(2707).performClick()
        val started = awaitStarted(screen, ImeiQrScannerActivity::class.java)
        assertNotNull(started)
        val scanner = Robolectric.buildActivity(ImeiQrScannerActivity::class.java,
            Intent(started).putExtra("BEEP_ENABLED", false)).setup().get()
        // Its flash buttons swap and send the volume keys that the screen turns into torch on and
        // off (Robolectric's view root does not deliver keys an input connection sends, so the
        // keys are handed to the screen here).
        val torch = mutableListOf<String>()
        scanner.barcodeScannerView.setTorchListener(object : DecoratedBarcodeView.TorchListener {
            override fun onTorchOn() { torch.add("on") }
            override fun onTorchOff() { torch.add("off") }
        })
        scanner.findViewById<View>(R.id.qrScannerFlashButton).performClick()
        assertEquals(View.GONE, scanner.findViewById<View>(R.id.qrScannerFlashButton).visibility)
        assertEquals(View.VISIBLE, scanner.findViewById<View>(R.id.qrScannerFlashDisableButton).visibility)
        assertTrue(scanner.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        scanner.findViewById<View>(R.id.qrScannerFlashDisableButton).performClick()
        assertEquals(View.VISIBLE, scanner.findViewById<View>(R.id.qrScannerFlashButton).visibility)
        assertTrue(scanner.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(listOf("on", "off"), torch)
        scan(scanner.capture.resultCallback, "POS:<IMEI>356938035643809</IMEI>;v1")
        assertTrue(await { scanner.isFinishing })
        assertEquals("356938035643809", PreferenceStore(app).getString("imeiScan"))
        assertTrue(await { screen.findViewById<EditText>(2706).text.toString() == "356938035643809" })

        // Manual entry on a scanner screen that goes on to a screen: the typed IMEI is passed on.
        val manual = Robolectric.buildActivity(ImeiQrScannerActivity::class.java,
            Intent(started).putExtra("startActivity", "true")).setup().get()
        manual.findViewById<EditText>(R.id.manualIMEI).setText("490154203237518")
        manual.findViewById<View>(R.id.imeiScannerSubmitButton).performClick()
        val next = shadowOf(manual).nextStartedActivity
        assertEquals(EventActivity::class.java.name, next.component?.className)
        assertEquals(2700, next.getIntExtra("ActivityId", 0))
        assertEquals("490154203237518", next.getStringExtra("imeiScan"))
        // Opened with no result screen named, the scanner only closes on a typed IMEI.
        val plain = Robolectric.buildActivity(ImeiQrScannerActivity::class.java, Intent(app, ImeiQrScannerActivity::class.java)).setup().get()
        plain.findViewById<EditText>(R.id.manualIMEI).setText("490154203237518")
        plain.findViewById<View>(R.id.imeiScannerSubmitButton).performClick()
        assertTrue(plain.isFinishing)

        // The card's own scanner finishes its screen with the IMEI as the result.
        val barcode = screen.findViewById<CompoundBarcodeView>(2704).barcodeView
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }
            .get(barcode) as BarcodeCallback
        scan(callback, "<IMEI>352099001761481</IMEI>")
        assertTrue(await { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("352099001761481", shadowOf(screen).resultIntent.getStringExtra(ImeiScanHelper.ZXING_INTENT_EXTRA))
        assertEquals(2705, shadowOf(screen).resultIntent.getIntExtra(ImeiScanHelper.ZXING_INTENT_LISTENER, 0))
        // The calling screen's onActivityResult actions keep the IMEI on its card.
        caller.onActivityResult(27, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(await { card(caller, 2731).getStoredValue("SCAN_RESULT") == "352099001761481" })
        // Closed, the scanner card leaves no listener on the config bus.
        assertTrue(configBusListens(CallbackDispatcher::class.java))
        scanning.pause().stop().destroy()
        assertFalse(configBusListens(CallbackDispatcher::class.java))
    }

    /** An installed app [pkg] whose activity answers [action] (with data of [scheme] or [type]). */
    private fun resolvable(action: String, pkg: String, scheme: String? = null, type: String? = null) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            scheme?.let { addDataScheme(it) }
            type?.let { addDataType(it) }
        })
    }

    private fun png(file: File, w: Int, h: Int): File {
        file.parentFile?.mkdirs()
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    private fun card(screen: EventActivity, id: Int): BaseComponent<*> =
        (screen.card!!.payload as app.card.ContainerElement<*>).findById(id)!!

    @Test
    fun pickedImageIsScaledAndEncodedCameraGoesThroughTheProviderAndThePdfKeepsItsLimits() {
        resolvable(Intent.ACTION_PICK, "com.example.gallery", scheme = "content")
        resolvable(MediaStore.ACTION_IMAGE_CAPTURE, "com.example.camera")
        resolvable(Intent.ACTION_GET_CONTENT, "com.example.files", type = "application/pdf")
        val screen = opened(2710)

        // Gallery: the chooser targets the gallery; the picked 400x300 image fits 100x100 as 100x75.
        screen.findViewById<View>(2711).performClick()
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        assertEquals("com.example.gallery", pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
        val photo = png(File(app.cacheDir, "picked.png"), 400, 300)
        screen.onActivityResult(11, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val image = screen.findViewById<ImageView>(2714)
        assertTrue(await { card(screen, 2714).getStoredValue("photo") != null })
        val shown = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(100, shown.width)
        assertEquals(75, shown.height)
        val jpeg = android.util.Base64.decode(card(screen, 2714).getStoredValue("photo"), android.util.Base64.DEFAULT)
        assertTrue(jpeg.isNotEmpty())

        // Camera: its output is a content Uri of the app's FileProvider; the photo written there is taken.
        screen.findViewById<View>(2712).performClick()
        val capture = shadowOf(screen).nextStartedActivity
        val output = capture.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        assertEquals("com.galsavik.poslite.imagepicker.provider", output.authority)
        png(ImagePicker.getTempImageFile(app), 60, 80)
        card(screen, 2714).putValue("photo", null)
        screen.onActivityResult(12, Activity.RESULT_OK, null)
        assertTrue(await { card(screen, 2714).getStoredValue("photo") != null })
        val fromCamera = (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        assertEquals(60, fromCamera.width)
        assertEquals(80, fromCamera.height)
        // A camera that answers with its "data" thumbnail only: it is shown and its Base64 stored.
        ImagePicker.getTempImageFile(app).writeBytes(ByteArray(0))
        card(screen, 2714).putValue("photo", null)
        screen.onActivityResult(12, Activity.RESULT_OK,
            Intent().putExtra("data", android.graphics.Bitmap.createBitmap(30, 40, android.graphics.Bitmap.Config.ARGB_8888)))
        assertTrue(await { card(screen, 2714).getStoredValue("photo") != null })
        assertEquals(30, (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)

        // PDF: over its 1 KB limit it is refused with the screen's message; within it, it is stored.
        screen.findViewById<View>(2713).performClick()
        val pdfPick = shadowOf(screen).nextStartedActivity
        assertEquals("com.example.files", pdfPick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package`)
        val big = File(app.cacheDir, "big.pdf").apply { writeBytes(ByteArray(2048) { 'x'.code.toByte() }) }
        screen.onActivityResult(13, Activity.RESULT_OK, Intent().setData(Uri.fromFile(big)))
        assertTrue(await { texts(screen).contains("The invoice PDF must be under 1 KB") })
        assertEquals(null, card(screen, 2715).getStoredValue("invoice"))
        val small = File(app.cacheDir, "small.pdf").apply { writeBytes("%PDF-1.4 invoice".toByteArray()) }
        screen.onActivityResult(13, Activity.RESULT_OK, Intent().setData(Uri.fromFile(small)))
        assertTrue(await { card(screen, 2715).getStoredValue("invoice") != null })
        assertEquals("%PDF-1.4 invoice",
            String(android.util.Base64.decode(card(screen, 2715).getStoredValue("invoice"), android.util.Base64.DEFAULT)))
        // A provider's stream that reports nothing available yet is still read whole.
        val streamed = Uri.parse("content://com.example.files/receipt.pdf")
        shadowOf(app.contentResolver).registerInputStream(streamed,
            object : java.io.FilterInputStream("%PDF-1.4 streamed".byteInputStream()) { override fun available() = 0 })
        screen.onActivityResult(13, Activity.RESULT_OK, Intent().setData(streamed))
        assertTrue(await { card(screen, 2715).getStoredValue("invoice")
            ?.let { String(android.util.Base64.decode(it, android.util.Base64.DEFAULT)) } == "%PDF-1.4 streamed" })
    }

    /** The contacts app's answer to a pick: one contact with its number. */
    class PickedContact : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.Data.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("1", "+91 98765-43210")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun contactPickerDownloadsAndUtilityIntents() {
        PreferenceStore(app).putString("<code>", "SHOP42")
        val content = "%PDF-1.4 receipt"
        val screen = opened(2720) {
            putExtra("receiptContent", android.util.Base64.encodeToString(content.toByteArray(), android.util.Base64.DEFAULT))
        }

        // Utility intents: url, dial, share to WhatsApp, WhatsApp chat, store.
        screen.findViewById<View>(2721).performClick()
        val intents = generateSequence { shadowOf(screen).nextStartedActivity }.toList().reversed().iterator()
        val url = intents.next()
        assertEquals(Intent.ACTION_VIEW, url.action)
        assertEquals("https://shop.example/help", url.dataString)
        val dial = intents.next()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:1800123456", dial.dataString)
        val share = intents.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Shop with me: SHOP42", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("919876543210@s.whatsapp.net", share.getStringExtra("jid"))
        assertEquals("com.whatsapp", share.`package`)
        val chat = intents.next()
        assertEquals("https://api.whatsapp.com/send?phone=9876543210&text=Hello", chat.dataString)
        val store = intents.next()
        assertEquals("market://details?id=com.galsavik.poslite", store.dataString)

        // Contact picker: with READ_CONTACTS granted it picks a contact; the number fills the fields.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        Robolectric.buildContentProvider(PickedContact::class.java).create("device.test.contacts")
        screen.findViewById<View>(2722).performClick()
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.type)
        screen.onActivityResult(1, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://device.test.contacts/contacts/7")))
        assertTrue(await { screen.findViewById<TextView>(2723).text.toString() == "9876543210" })
        assertEquals("09876543210", screen.findViewById<TextView>(2724).text.toString())

        // As on a device, public Downloads lie in external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // downloadBase64File: the Base64 content is saved in public Downloads, then opened through the provider.
        screen.findViewById<View>(2725).performClick()
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "receipt.pdf")
        assertEquals(content, saved.readText())
        // openDownloadedFile: the action itself opens the saved file through the provider too.
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals("com.galsavik.poslite.imagepicker.provider", viewer.data!!.authority)
        val open = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.galsavik.poslite.imagepicker.provider", open.data!!.authority)
        assertEquals("application/pdf", open.type)

        // downloadImage: the image at the card's URL (the stand-in) is saved privately and shared to WhatsApp.
        screen.findViewById<View>(2727).performClick()
        val offer = File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/.pos"), "offer.png")
        var sent: Intent? = null
        assertTrue(await { sent = sent ?: shadowOf(screen).nextStartedActivity; sent != null })
        assertTrue(offer.length() > 0)
        assertEquals(Intent.ACTION_SEND, sent!!.action)
        assertEquals("com.whatsapp", sent!!.`package`)
        assertEquals("Today's offer", sent!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("com.galsavik.poslite.imagepicker.provider",
            sent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertEquals(1, server.state["device.media./media/device/offer.png"])
    }

    @Test
    fun inAppRatingRunsItsActionsAndInAppUpdateRunsTheFlexibleFlow() {
        val opening = ServerScreens.open(2720)
        val screen = opening.get()
        assertTrue(await { screen.card?.payload != null })
        screen.findViewById<View>(2728).performClick()
        assertTrue(await { PreferenceStore(app).getString("rated") == "yes" })

        // The update action takes the screen's activity results (request 2002); its callbacks,
        // handed Play's fake manager, start the flexible flow and finish the downloaded update.
        screen.findViewById<View>(2729).performClick()
        val action = screen.activityResultHandler as InAppUpdateAction
        val manager = FakeAppUpdateManager(app)
        manager.setUpdateAvailable(99, AppUpdateType.FLEXIBLE)
        TaskCallback(action, manager).onSuccess(manager.appUpdateInfo.result)
        assertTrue(manager.isConfirmationDialogVisible)
        manager.registerListener(InstallStateListener(action, manager))
        manager.userAcceptsUpdate()
        manager.downloadStarts()
        assertTrue(await { texts(screen).contains("Downloading... Please wait.") })
        manager.downloadCompletes()
        assertTrue(manager.isInstallSplashScreenVisible)

        // Closed, the screen leaves no update listener on the config bus.
        assertTrue(configBusListens(UpdateBusCallback::class.java))
        opening.pause().stop().destroy()
        assertFalse(configBusListens(UpdateBusCallback::class.java))
    }
}
