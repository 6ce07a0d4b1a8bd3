/*
 * Runs a one-shot barcode scan screen around an ImeiScanner, which is built from the layout's
 * CompoundBarcodeView and an optional "validQrContain" intent extra. onCreate builds the scanner,
 * may lock the orientation, applies options from the intent, and starts a single decode that
 * reports to the scanner's result callback. It then styles the window and binds four buttons to
 * ImeiScanClickListener with codes 0 to 3. The lifecycle methods pause and resume the camera view
 * and stop or start the scanner's inactivity timer.
 */
package com.galsavik.poslite.activities

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.cardview.widget.CardView
import app.adapters.PreferenceStore
import app.scanner.ImeiScanner
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import scan.ImeiScanClickListener

class ImeiQrScannerActivity : BaseActivity(), View.OnClickListener {
    lateinit var capture: ImeiScanner
    lateinit var preferenceStore: PreferenceStore
    lateinit var barcodeScannerView: CompoundBarcodeView
    lateinit var validQrContain: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceStore = PreferenceStore(this)
        setContentView(R.layout.custom_zxing_layout)
        barcodeScannerView = findViewById<View>(R.id.zxing_barcode_scanner) as CompoundBarcodeView

        val extra = intent?.extras
        val validQrContent = extra?.getString("validQrContain")

        // A missing extra becomes an empty string, so the scanner always receives a non-null
        // value.
        capture = ImeiScanner(this , barcodeScannerView , validQrContent ?: "")

        // keep the screen on while scanning
        capture.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (savedInstanceState != null) {
            // -1 means no orientation lock was stored, and it also drives the check below.
            capture.lastPosition = savedInstanceState.getInt("SAVED_ORIENTATION_LOCK", -1)
        }
        val scanIntent = intent
        if (scanIntent != null) {
            // The screen is locked only when no lock was restored and the extra is absent or true,
            // since it defaults to true.
            if (capture.lastPosition == -1 && scanIntent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
                // lock the screen to its current orientation
                if (capture.lastPosition == -1) {
                    val rotation = capture.activity.windowManager.defaultDisplay.rotation
                    val orientation = capture.activity.resources.configuration.orientation
                    // Example: portrait at ROTATION_180 gives REVERSE_PORTRAIT, landscape at
                    // ROTATION_270 gives REVERSE_LANDSCAPE, and landscape at ROTATION_90 gives
                    // LANDSCAPE.
                    capture.lastPosition = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        }
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE
                        && rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90) {
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                capture.activity.requestedOrientation = capture.lastPosition
            }
            // Only the standard ZXing scan action makes the view read its scan settings from the
            // intent.
            if ("com.google.zxing.client.android.SCAN" == scanIntent.action) {
                capture.barcodeView.initializeFromIntent(scanIntent)
            }
            // Beeping stays on unless the extra is explicitly false. If beepManager is null, the
            // safe call does nothing.
            if (!scanIntent.getBooleanExtra("BEEP_ENABLED", true)) {
                capture.beepManager?.isBeepEnabled = false
            }
        }
        // decodeSingle delivers one result to the callback and then stops decoding.
        capture.barcodeView.decodeSingle(capture.resultCallback)

        val window =this.getWindow()
        window.setStatusBarColor(Color.parseColor("#FCFCFC"))
        // hide view finder
        findViewById<View>(R.id.zxing_viewfinder_view).alpha=0F
        barcodeScannerView.setStatusText("")

        //Hide flash toggle button if device has no camera flash
        if(!applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            // The !! throws if the layout lacks this id.
            findViewCached<ImageView>(R.id.qrScannerFlashButton)!!.visibility= View.GONE
        }

        findViewCached<ImageView>(R.id.qrScannerBackButton)!!.setOnClickListener(ImeiScanClickListener(this, DEFAULT_FLAG))
        // The integer passed to ImeiScanClickListener tells it which button was pressed.
        findViewCached<ImageView>(R.id.qrScannerFlashButton)!!.setOnClickListener(ImeiScanClickListener(this, 1))
        findViewCached<ImageView>(R.id.qrScannerFlashDisableButton)!!.setOnClickListener(ImeiScanClickListener(this, 2))
        findViewCached<CardView>(R.id.imeiScannerSubmitButton)!!.setOnClickListener(ImeiScanClickListener(this, 3))


    }

    override fun onDestroy() {
        super.onDestroy()
        capture.paused = true
        capture.inactivityTimer.cancel()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the key first, and the activity handles it only if the view does
        // not consume it.
        return barcodeScannerView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The camera preview pauses while the activity is in the background and is resumed in
        // onResume.
        capture.barcodeView.barcodeView.pause()
        capture.inactivityTimer.cancel()

    }

    override fun onResume() {
        super.onResume()
        capture.barcodeView.barcodeView.resume()
        capture.inactivityTimer.start()
    }

    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Only non-null lookups are cached, so an id missing from the layout is searched for again on
     * every call.
     */
    private fun <T : View?> findViewCached(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }
    override fun onClick(v: View?) {

    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
