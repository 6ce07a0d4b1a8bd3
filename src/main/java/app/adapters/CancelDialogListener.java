/*
 * A stateless dialog button handler that cancels whichever dialog was clicked, so one shared
 * instance can serve any number of dialogs.
 */
package app.adapters;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener instance = new CancelDialogListener();

    @Override public final void onClick(DialogInterface d, int which) {
        d.cancel();
    }
}
