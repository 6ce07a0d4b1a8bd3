package app.scanner

import app.log.Timber

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import qa.d_2
import qa.g_2

/**
 * Construction registers barcodeCallback and creates the handler, timer and beep manager.
 */
class ImeiScanner(
    val activity: Activity,
    val barcodeView: CompoundBarcodeView,
    requestCode: String,
) {
    var lastPosition = -1
    var paused = false
    val resultCallback: sd.a_2 = object : sd.a_2 {
        override fun b(result: sd.b_2) {
            barcodeView.t.c()
            beepManager?.b()
            // Handling runs 150 ms after the beep, on the Looper of the thread that built this
            // object.
            handler?.postDelayed(
                {
                    val response = result.a
                    val code = extractImei(response.toString())
                }, 150
            )
        }

        override fun a(resultPoints: List<ma.p_2>) {
        }

    }

    /**
     * Returns the text between the first <IMEI> and the next </IMEI>, so "a<IMEI>42</IMEI>b" gives
     * "42". With no <IMEI> the whole input is kept, and with no </IMEI> everything after the start
     * tag is kept.
     */
    fun extractImei(arg: String): String {
        val startTag = "<IMEI>"
        val endTag = "</IMEI>"
        val s = arg.substringAfter(startTag).substringBefore(endTag)
        return s
    }

    val barcodeCallback: com.journeyapps.barcodescanner.a_2.e_2 = object : com.journeyapps.barcodescanner.a_2.e_2 {
        override fun b(error: Exception) {
            // Shows no dialog while paused or once the activity is finishing.
            if (!activity.isFinishing && !paused) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Camera Error")
                builder.setMessage("Please provide camera permission")
                builder.setPositiveButton(R.string.zxing_button_ok, ClickListener(this@ImeiScanner))
                builder.setOnCancelListener(CancelListener(this@ImeiScanner))
                builder.show()
            }
        }

        override fun d() {
            Timber.logVerbose(TAG, "cameraClosed")

        }

        override fun a() {

        }

        override fun c() {

        }

        override fun e() {

        }
    }

    var handler: Handler? = null
    val inactivityTimer: g_2
    var beepManager: d_2? = null

    init {
        barcodeView.barcodeView.C.add(barcodeCallback)
        // Handler() needs a Looper on the constructing thread, so build this on the main thread.
        handler = Handler()
        inactivityTimer = g_2(activity, TaskRunnable(this))
        beepManager = d_2(activity)
    }

    companion object {
        val TAG: String = com.journeyapps.barcodescanner.b_2::class.java.simpleName
    }
}
