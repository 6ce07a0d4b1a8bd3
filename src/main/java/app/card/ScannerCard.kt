/*
 * Hosts a continuous barcode scanner inside a card whose config holds resultToId. applyProperties
 * builds an ImeiScanHelper around the hosting EventActivity, the target id and the barcode view.
 * It then applies the launching intent's orientation, scan and beep options and starts decoding
 * into the helper's result callback. Optional torch buttons found by id switch the flash and each
 * other's visibility, and the helper is also handed to the config bus through a
 * CallbackDispatcher.
 */
package app.card

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowManager
import app.model.CallbackDispatcher
import app.model.ConfigBusHolder
import app.scanner.ImeiScanHelper
import com.galsavik.poslite.EventActivity
import com.galsavik.poslite.R
import com.journeyapps.barcodescanner.CompoundBarcodeView
import org.json.JSONObject

class ScannerCard(
    config: JSONObject,
    sharedConfig: JSONObject?,
    parentCard: ContainerElement<*>?
) : BaseComponent<View>(config,sharedConfig, parentCard) {
    companion object {
        const val DEFAULT_VALUE = 0
    }
    private val fabViews = mutableListOf<View>()


    override fun validateParent(parent: ContainerElement<*>): Boolean {
        // Optional: check if this view make sense under parent
        return true
    }

    override fun buildView(context: Context): View? {
        return CompoundBarcodeView(context)
    }

    override fun applyProperties() {
        super.applyProperties()
        // Without resultToId the barcode view is still created, but no decoding starts.
        if (config.has("resultToId")) {
            val resultToId = config.optInt("resultToId")

            val scanHelper = ImeiScanHelper(
                (this.getContext() as EventActivity), resultToId,
                this.view as CompoundBarcodeView
            )
            val intent: Intent? = (this.getContext() as EventActivity?)?.intent
            // Keep the screen on while scanning
            scanHelper.activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            if (intent != null) {
                // A lock is computed only while orientationLock is still -1 and the intent does
                // not turn SCAN_ORIENTATION_LOCKED off; that extra defaults to true.
                if (scanHelper.orientationLock == -1 && intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true)) {
                    if (scanHelper.orientationLock == -1) {
                        // Lock to the orientation the activity currently shows
                        val rotation = scanHelper.activity.windowManager.defaultDisplay.rotation
                        val orientation = scanHelper.activity.resources.configuration.orientation
                        // Traced: orientation 1 with rotation 2 gives 9 and with rotation 0 gives
                        // 1; orientation 2 with rotation 3 gives 8 and with rotation 1 gives 0;
                        // any other orientation gives 0.
                        scanHelper.orientationLock = if (orientation == 1) {
                            if (rotation != 0 && rotation != 3) 9 else 1
                        } else if (orientation != 2 || rotation == 0 || rotation == 1) {
                            0
                        } else {
                            8
                        }
                    }
                    scanHelper.activity.requestedOrientation = scanHelper.orientationLock
                }
                // Only an intent carrying the standard ZXing scan action passes its scan settings
                // to the view.
                if ("com.google.zxing.client.android.SCAN" == intent.action) {
                    scanHelper.barcodeView.initializeFromIntent(intent)
                }
                if (!intent.getBooleanExtra("BEEP_ENABLED", true)) {
                    scanHelper.beepManager?.isBeepEnabled = false
                }
            }
            // Decoding stays active after each result, and every decoded barcode goes to the
            // helper's resultCallback.
            scanHelper.barcodeView.decodeContinuous(scanHelper.resultCallback)
            val fab1 = config.optInt("torchOnId")
            val fab1View = container.findViewById<View>(fab1)

            val fab2 = config.optInt("torchOffId")
            val fab2View = container.findViewById<View>(fab2)
            // Torch controls are wired only on devices reporting a camera flash. The on button is
            // made visible here, and each listener hides the pressed button and shows the other
            // one.
            if (config.has("torchOnId") && this.getContext().packageManager.hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH)) {

                fab1View.visibility = View.VISIBLE

                fab1View.setOnClickListener(View.OnClickListener {
                    scanHelper.barcodeView.setTorchOn()
                    fab1View.visibility = View.GONE
                    fab2View?.visibility = View.VISIBLE
                })
            }
            if (config.has("torchOffId") && this.getContext().packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                fab2View.setOnClickListener(View.OnClickListener {
                    scanHelper.barcodeView.setTorchOff()
                    fab2View.visibility = View.GONE
                    fab1View.visibility = View.VISIBLE
                })
            }
            // hideCenterLine defaults to true, so the viewfinder is made transparent unless the
            // config sets it to false.
            if (config.optBoolean("hideCenterLine", true)) {
                (this.view as CompoundBarcodeView).findViewById<View>(R.id.zxing_viewfinder_view).alpha = 0f
            }
            // Each call builds a new dispatcher around this scanHelper. It listens until the destroy
            // event.
            ConfigBusHolder.getInstance().untilDestroyed().subscribe(CallbackDispatcher(scanHelper))
        }
    }
}
