package app.scanner

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import qa.d_2
import qa.g_2

/**
 * Finishes the activity with the scanned IMEI as its result.
 */
class ImeiScanHelper(
    val activity: EventActivity,
    val requestCode: Int,
    val barcodeView: CompoundBarcodeView,
) {
    var lastPosition = -1
    var paused = false

    companion object {
        val TAG: String = com.journeyapps.barcodescanner.b_2::class.java.simpleName
    }

    val resultCallback: sd.a_2 = object : sd.a_2 {
        override fun b(result: sd.b_2) {
            barcodeView.t.c()
            beepManager?.b()
            // After 150 ms, returns code under ZXING_INTENT_EXTRA and requestCode under
            // ZXING_INTENT_LISTENER with RESULT_OK.
            handler?.postDelayed(
                {
                    val response = result.a
                    val code = BarcodeUtil.extractImei(response.toString())
                    val resultIntent = Intent()
                    resultIntent.putExtra(ZXING_INTENT_EXTRA, code)
                    resultIntent.putExtra(ZXING_INTENT_LISTENER, requestCode)
                    @Suppress("DEPRECATION")
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    // setResult must come before finish, or the caller does not receive the
                    // result.
                    activity.finish()
                }, 150
            )
        }

        override fun a(resultPoints: List<ma.p_2>) {
        }

    }

    val barcodeCallback: com.journeyapps.barcodescanner.a_2.e_2 = object : com.journeyapps.barcodescanner.a_2.e_2 {
        override fun b(error: Exception) {
            // Shows no dialog while paused or once the activity is finishing.
            if (!activity.isFinishing && !paused) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Camera Error")
                builder.setMessage("Please provide camera permission")
                builder.setPositiveButton(R.string.zxing_button_ok, ClickListener(this@ImeiScanHelper))
                builder.setOnCancelListener(CancelListener(this@ImeiScanHelper))
                builder.show()
            }
        }

        override fun d() {
            Log.d(TAG, "cameraClosed")

        }

        override fun a() {}

        override fun c() {}

        override fun e() {}
    }

    var handler: Handler? = null
    val inactivityTimer: g_2
    var beepManager: d_2? = null

    init {
        barcodeView.barcodeView.C.add(barcodeCallback)
        // Handler() needs a Looper on the constructing thread, so construct this on the main
        // thread.
        handler = Handler()
        inactivityTimer = g_2(activity, TaskRunnable(this))
        beepManager = d_2(activity)
    }
}
