/*
 * Drives a barcode scan inside an EventActivity and returns the scanned IMEI as the activity's
 * result. Construction registers the camera state listener and creates the handler, inactivity
 * timer and beep manager that resultCallback later uses. On a result, decoding pauses and a beep
 * plays; 150 ms later the extracted code and requestCode go into a result intent and the activity
 * finishes. Camera errors raise a permission dialog unless the activity is finishing or the helper
 * is paused.
 */
package app.scanner

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.google.zxing.client.android.BeepManager
import com.google.zxing.client.android.InactivityTimer

class ImeiScanHelper(
    @JvmField val activity: EventActivity,
    val requestCode: Int,
    @JvmField val barcodeView: CompoundBarcodeView,
) {
    var lastPosition = -1
    /** The screen orientation locked while scanning; -1 until one is locked. */
    var orientationLock = -1
    /**
     * While true, cameraError shows no dialog.
     */
    @JvmField var paused = false

    companion object {
        @JvmField
        val TAG: String = com.journeyapps.barcodescanner.CaptureManager::class.java.simpleName
        const val ZXING_INTENT_EXTRA = com.google.zxing.client.android.Intents.Scan.RESULT
        const val ZXING_INTENT_LISTENER = "ZXING_INTENT_LISTENER"
    }

    val resultCallback: com.journeyapps.barcodescanner.BarcodeCallback = object : com.journeyapps.barcodescanner.BarcodeCallback {
        override fun barcodeResult(result: com.journeyapps.barcodescanner.BarcodeResult) {
            // Decoding is paused before the delayed finish, so the camera stops while the result
            // is handed back.
            barcodeView.barcodeView.pause()
            beepManager?.playBeepSoundAndVibrate()
            handler?.postDelayed(
                {
                    val response = result.result
                    // Keeps only the text between the IMEI tags, or the whole text when the tags
                    // are absent.
                    val code = ImeiScanner.extractImei(response.toString())
                    val resultIntent = Intent()
                    resultIntent.putExtra(ZXING_INTENT_EXTRA, code)
                    resultIntent.putExtra(ZXING_INTENT_LISTENER, requestCode)
                    @Suppress("DEPRECATION")
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                }, 150
            )
        }

        override fun possibleResultPoints(resultPoints: List<com.google.zxing.ResultPoint>) {
        }

    }

    val barcodeCallback: com.journeyapps.barcodescanner.CameraPreview.StateListener = object : com.journeyapps.barcodescanner.CameraPreview.StateListener {
        override fun cameraError(error: Exception) {
            if (!activity.isFinishing && !paused) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Camera Error")
                builder.setMessage("Please provide camera permission")
                builder.setPositiveButton(R.string.zxing_button_ok, ClickListener(this@ImeiScanHelper))
                builder.setOnCancelListener(CancelListener(this@ImeiScanHelper))
                builder.show()
            }
        }

        override fun cameraClosed() {
            Log.d(TAG, "cameraClosed")

        }

        override fun previewSized() {}

        override fun previewStarted() {}

        override fun previewStopped() {}
    }

    var handler: Handler? = null
    @JvmField val inactivityTimer: InactivityTimer
    var beepManager: BeepManager? = null

    init {
        barcodeView.barcodeView.addStateListener(barcodeCallback)
        // The no-argument Handler binds to the constructing thread's Looper, so the helper must be
        // built on a thread that has one, normally the main thread. The delayed result also runs
        // on that thread.
        handler = Handler()
        inactivityTimer = InactivityTimer(activity, TaskRunnable(this))
        beepManager = BeepManager(activity)
    }
}
