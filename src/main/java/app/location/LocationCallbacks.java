/*
 * Routes location-related callbacks back into the location picker fragment, which owns the map,
 * the selected coordinate and the fused location client. A permission result starts
 * `fetchLastLocation` when either location permission was granted. The completed last-location
 * task either centres the map on the returned fix or falls back to the previous selection and asks
 * for fresh updates on the calling thread's looper. A success callback only starts the permission
 * request, so the usual order is success, then permission result, then last-location completion.
 */
package app.location;

import android.location.Location;
import android.os.Looper;

import app.log.Timber;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;


import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several unrelated callback interfaces; each callback reads or writes the fields
 * of the same fragment instance.
 */
public final class LocationCallbacks
        implements OnCompleteListener,
        ActivityResultCallback,
        OnSuccessListener,
        PlacesAutoAdapter.PlaceSelectionListener {
    /**
     * Every callback acts on this fragment's state, such as `mSelectedLatLng`, `mGoogleMap` and
     * the location client.
     */
    public final LocationPickerFragment fragment;

    public LocationCallbacks(LocationPickerFragment locationPickerFragment, int n10) {
        this.fragment = locationPickerFragment;
    }

    /**
     * Expects a map from permission name to a Boolean grant flag; a missing entry counts as
     * denied. Fine is checked first and coarse only when fine is denied, so `fetchLastLocation`
     * runs at most once. For example, {FINE=false, COARSE=true} fetches once, and {FINE=false}
     * alone fetches nothing.
     */
    @Override
    public void onActivityResult(Object object) {
        LocationPickerFragment locationPickerFragment = this.fragment;
        Map map = (Map) object;
        JSONObject jSONObject = LocationPickerFragment.sArguments;
        Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(map, "permissions");
        Object fineGranted = map.get("android.permission.ACCESS_FINE_LOCATION");
        if ((Boolean) (fineGranted == null ? Boolean.FALSE : fineGranted)) {
            locationPickerFragment.fetchLastLocation();
        } else {
            Object coarseGranted = map.get("android.permission.ACCESS_COARSE_LOCATION");
            if ((Boolean) (coarseGranted == null ? Boolean.FALSE : coarseGranted)) {
                locationPickerFragment.fetchLastLocation();
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        LocationPickerFragment locationPickerFragment = this.fragment;
        JSONObject jSONObject = LocationPickerFragment.sArguments;
        Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        // A successful task with a null result takes the fallback branch as well, just like a
        // failed task.
        if (task.isSuccessful() && task.getResult() != null) {
            Object result = task.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "it.result");
            Location location = (Location) result;
            // The coordinate is stored before the map check, so it is kept even while `mGoogleMap`
            // is still null.
            locationPickerFragment.mSelectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            GoogleMap googleMap = locationPickerFragment.mGoogleMap;
            if (googleMap != null) {
                // Zoom level 16 is used for both the fresh fix and the fallback selection.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                        location.getLongitude()), 16.0f));
            }
        } else {
            Timber.Forest logger = Timber.Forest;
            logger.logVerbose("Current location is null. Using defaults.");
            logger.logDebug("Exception: %s", task.getException());
            // Fallback: re-centre on whatever coordinate was selected earlier, if any.
            LatLng selectedLatLng = locationPickerFragment.mSelectedLatLng;
            if (selectedLatLng != null) {
                GoogleMap googleMap = locationPickerFragment.mGoogleMap;
                if (googleMap != null) {
                    Intrinsics.checkNotNull(selectedLatLng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 16.0f));
                }
            }
            GoogleMap googleMap = locationPickerFragment.mGoogleMap;
            UiSettings uiSettings;
            if (googleMap == null) {
                uiSettings = null;
            } else {
                uiSettings = googleMap.getUiSettings();
            }
            if (uiSettings != null) {
                // The my-location button is switched off on this path only; the success path
                // leaves it unchanged.
                uiSettings.setMyLocationButtonEnabled(false);
            }
            // Any running updates are stopped before new ones are requested below.
            locationPickerFragment.stopLocationUpdates();
            // Updates are delivered on the current thread's looper; on a thread without a looper
            // no update request is made.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                FusedLocationProviderClient fusedLocationClient = locationPickerFragment.mFusedLocationProviderClient;
                // An unset client or request throws an UninitializedPropertyAccessException
                // instead of being skipped.
                if (fusedLocationClient == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFusedLocationProviderClient");
                    throw null;
                }
                LocationRequest locationRequest = locationPickerFragment.locationRequest;
                if (locationRequest == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("locationRequest");
                    throw null;
                }
                fusedLocationClient.requestLocationUpdates(locationRequest, locationPickerFragment.mLocationCallback, looper);
            }
        }
    }

    /**
     * The success value is ignored; any success simply starts the permission request.
     */
    @Override
    public void onSuccess(Object object) {
        LocationPickerFragment locationPickerFragment = this.fragment;
        JSONObject jSONObject = LocationPickerFragment.sArguments;
        Intrinsics.checkNotNullParameter(locationPickerFragment, "this$0");
        locationPickerFragment.requestLocationPermission();
    }
}
