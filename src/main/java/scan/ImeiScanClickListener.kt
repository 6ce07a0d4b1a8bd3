/*
 * Click handler for the QR scanner activity whose action is picked by type. Types 1 and 2 send a
 * volume-up or volume-down key event through an input connection on the flash button and swap
 * which flash button is visible. Type 0 just finishes the activity. Any other type takes the
 * manually typed IMEI, saves it to preferences and publishes an ImeiScanEvent on the controller
 * bus when the launching intent has extras, then either starts EventActivity with that value or
 * not, and finishes.
 */
package scan

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.widget.EditText
import android.widget.ImageView
import app.bus.ImeiScanEvent
import app.model.CardLoadController
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.galsavik.poslite.activities.ImeiQrScannerActivity

class ImeiScanClickListener(val host: ImeiQrScannerActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            1 -> {
                // The key event goes through an input connection bound to the flash button;
                // afterwards only the disable button is shown.
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)
                BaseInputConnection(host.findViewById<ImageView>(R.id.qrScannerFlashButton)!!, true).sendKeyEvent(keyEventDown)
                host.findViewById<ImageView>(R.id.qrScannerFlashButton)!!.visibility = View.GONE
                host.findViewById<ImageView>(R.id.qrScannerFlashDisableButton)!!.visibility = View.VISIBLE
            }
            2 -> {
                // Mirror of type 1: volume-down is sent and the enable button shows again.
                val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)
                BaseInputConnection(host.findViewById<ImageView>(R.id.qrScannerFlashButton)!!, true).sendKeyEvent(keyEventDown)
                host.findViewById<ImageView>(R.id.qrScannerFlashButton)!!.visibility = View.VISIBLE
                host.findViewById<ImageView>(R.id.qrScannerFlashDisableButton)!!.visibility = View.GONE
            }

            0 -> {
                host.finish()
                return
            }
            else -> {
                // Kept on the host so the preference write and the EventActivity extra use the
                // same text.
                host.validQrContain = host.findViewById<EditText>(R.id.manualIMEI)!!.text.toString()
                val resultActivityIds: MutableList<Int> = mutableListOf()
                val callingIntent = host.intent
                val b = callingIntent?.extras
                if (b != null) {
                    // Bundle.getInt returns 0 when resultViewId is absent, so the event then
                    // carries view id 0.
                    val data :Int= b.getInt("resultViewId")
                    host.preferenceStore.putString("imeiScan", host.validQrContain)
                    CardLoadController.getInstance().bus.onNext(
                        ImeiScanEvent(
                            data as Int,
                            "imeiScan"
                        )
                    )
                }
                // as? yields null when the extra is missing or not an Int, e.g. a String "5" gives
                // null and EventActivity is not started.
                val resultActivityId = b?.get("resultActivityId") as? Int
                if (resultActivityId != null) resultActivityIds.add(resultActivityId)
                val flag = b?.getString("startActivity")
                // The exact string false, or a missing result activity id, skips starting
                // EventActivity; a missing startActivity extra gives null and still starts it.
                if (flag == "false" || resultActivityId == null) {
                    host.finish()
                } else {
                    val intent = Intent(host.applicationContext, EventActivity::class.java)
                    // EventActivity receives the target activity id and the scanned IMEI; the
                    // scanner is finished right after.
                    host.startActivity(intent.putExtra("ActivityId", resultActivityId).putExtra("imeiScan", host.validQrContain))
                }
                host.finish()
                return
            }
        }
    }
}
