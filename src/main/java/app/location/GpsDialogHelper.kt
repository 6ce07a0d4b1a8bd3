/*
 * Builds and shows a new two-button AlertDialog each time show is called.
 */
package app.location

import android.app.AlertDialog
import android.content.Context
import app.adapters.CancelDialogListener
import app.scanner.ClickListener

/** Asks the user to turn GPS on: "Settings" opens the system location settings. */
class GpsDialogHelper(@JvmField val context: Context) {
    /**
     * The context must be able to show a dialog. The Settings click goes to ClickListener holding
     * this helper, and Cancel uses the shared CancelDialogListener.
     */
    fun show() {
        AlertDialog.Builder(context)
            .setTitle("Enable GPS")
            .setMessage("Turn on your GPS to fetch your location")
            .setPositiveButton("Settings", ClickListener(this))
            .setNegativeButton("Cancel", CancelDialogListener.instance)
            .show()
    }
}
