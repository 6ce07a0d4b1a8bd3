/*
 * Handles two toolbar buttons of the location picker, chosen by the `action` code. Code 0 asks the
 * fragment to check the device's location settings against its host activity. Any other code
 * clears the place search field.
 */
package app.location;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.galsavik.poslite.R;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener
        implements View.OnClickListener {
    public final int action;
    public final LocationPickerFragment fragment;

    public ToolbarClickListener(LocationPickerFragment locationPickerFragment, int n10) {
        this.action = n10;
        this.fragment = locationPickerFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                LocationPickerFragment locationPickerFragment = this.fragment;
                JSONObject jSONObject = LocationPickerFragment.sArguments;
                Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
                // `requireActivity` throws if the fragment is not attached, so this only works
                // while it is shown.
                FragmentActivity activity = locationPickerFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                locationPickerFragment.checkLocationSettings(activity);
                return;
            }
            default: {
                LocationPickerFragment locationPickerFragment = this.fragment;
                JSONObject jSONObject = LocationPickerFragment.sArguments;
                Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
                ((EditText) locationPickerFragment.findCachedViewById(R.id.place_search)).setText("");
                return;
            }
        }
    }
}
