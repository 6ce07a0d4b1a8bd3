/*
 * Handles a dialog button by asking the host fragment's permission launcher for fine and coarse
 * location together, no matter which button was pressed.
 */
package app.location

import android.content.DialogInterface

class LocationPermissionClickListener(@JvmField val host: LocationPickerFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        host.mPermissionLauncher.launch(
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
            ),
            null
        )
    }

}
