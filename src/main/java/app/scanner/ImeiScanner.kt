/*
 * Runs a barcode scan inside an ImeiQrScannerActivity and feeds the scanned IMEI into that
 * screen's manual entry path rather than returning it. Construction registers the camera state
 * listener and creates the handler, inactivity timer and beep manager. On a result, decoding
 * pauses and a beep plays; 150 ms later the extracted code is written to the manual IMEI field and
 * submitted. Camera errors raise a permission dialog unless the activity is finishing or the
 * scanner is paused.
 */
package app.scanner

import app.log.Timber

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.widget.EditText
import com.galsavik.poslite.activities.ImeiQrScannerActivity
import scan.ImeiScanClickListener
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.google.zxing.client.android.BeepManager
import com.google.zxing.client.android.InactivityTimer

class ImeiScanner(
    @JvmField val activity: Activity,
    val barcodeView: CompoundBarcodeView,
    requestCode: String,
) {
    var lastPosition = -1
    var paused = false
    val resultCallback: com.journeyapps.barcodescanner.BarcodeCallback = object : com.journeyapps.barcodescanner.BarcodeCallback {
        override fun barcodeResult(result: com.journeyapps.barcodescanner.BarcodeResult) {
            barcodeView.barcodeView.pause()
            beepManager?.playBeepSoundAndVibrate()
            handler?.postDelayed(
                {
                    // The activity passed in must be an ImeiQrScannerActivity; any other type
                    // fails with a ClassCastException once a code is read.
                    val response = result.result
                    val code = extractImei(response.toString())
                    // The scanned IMEI goes the way of a typed one: into the field, then submitted.
                    val host = activity as ImeiQrScannerActivity
                    host.findViewById<EditText>(R.id.manualIMEI).setText(code)
                    ImeiScanClickListener(host, 3).onClick(null)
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
                builder.setPositiveButton(R.string.zxing_button_ok, ClickListener(this@ImeiScanner))
                builder.setOnCancelListener(CancelListener(this@ImeiScanner))
                builder.show()
            }
        }

        override fun cameraClosed() {
            Timber.logVerbose(TAG, "cameraClosed")

        }

        override fun previewSized() {

        }

        override fun previewStarted() {

        }

        override fun previewStopped() {

        }
    }

    var handler: Handler? = null
    val inactivityTimer: InactivityTimer
    var beepManager: BeepManager? = null

    init {
        barcodeView.barcodeView.addStateListener(barcodeCallback)
        handler = Handler()
        inactivityTimer = InactivityTimer(activity, TaskRunnable(this))
        beepManager = BeepManager(activity)
    }

    companion object {
        @JvmField
        val TAG: String = com.journeyapps.barcodescanner.CaptureManager::class.java.simpleName

        @JvmStatic
        fun extractImei(arg: String): String {
            val startTag = "<IMEI>"
            val endTag = "</IMEI>"
            // Takes the text after the first <IMEI> and before the next </IMEI>; each substring
            // call returns its input unchanged when its tag is missing. For example,
            // "a<IMEI>35012</IMEI>b" gives "35012", "35012" gives "35012", and "<IMEI>35012" gives
            // "35012".
            val s = arg.substringAfter(startTag).substringBefore(endTag)
            return s
        }
    }
}
