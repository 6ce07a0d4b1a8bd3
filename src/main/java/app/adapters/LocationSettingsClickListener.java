/*
 * A dialog button handler for GpsDialogHelper. It opens the device location-settings screen
 * through the helper's context, then sets a FlagHolder that the code creating this listener can
 * read later.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import refs.FlagHolder;

import app.location.GpsDialogHelper;

// Opens the system location settings and marks the flag.
public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final GpsDialogHelper owner;
    public final FlagHolder flag;

    public LocationSettingsClickListener(GpsDialogHelper host, FlagHolder flag) {
        this.owner = host;
        this.flag = flag;
    }

    @Override public final void onClick(DialogInterface dialogInterface, int which) {
        GpsDialogHelper host = owner;
        FlagHolder flag = this.flag;
        Context context = (Context) host.context;
        context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        // Set only after startActivity returns, so an exception there leaves the flag false.
        flag.value = true;
    }
}
