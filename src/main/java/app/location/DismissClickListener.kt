/*
 * Closes the dialog it is attached to when any button is pressed.
 */
package app.location

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
