/*
 * Location helpers. They fetch the last known device location under resource flags and runtime
 * permissions, turn latitude and longitude strings into identifiers, and compute great-circle
 * distance.
 */
package com.callator.mobile.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;

import com.callator.mobile.utils.IdentifierUtils;
import com.callator.mobile.utils.log.AppLog;
import com.callator.sdk.R;

public class LocationUtils {
	private static final String TAG = "LocationUtils";

	/**
	 * GPS is tried first, and the network provider is the fallback. The result is null when
	 * neither provider is allowed and enabled, or when any step throws.
	 */
	@SuppressLint("MissingPermission")
	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Resources resources = context.getResources();
		// These resource flags let the embedding app switch off each tier even when the permission
		// is granted.
		boolean canReadCoarseLocation = resources.getBoolean(R.bool.callator_can_read_coarse_location);
		boolean canReadFineLocation = resources.getBoolean(R.bool.callator_can_read_fine_location);

		try {
			boolean canAccessFineLocation =
					PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

			if (canReadFineLocation && canAccessFineLocation) {
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					AppLog.log(TAG, "Accessing fine location");
					Location fine = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					// A null GPS fix falls through to the coarse attempt instead of returning.
					if (fine != null) return fine;
				}
			}

			// Try accessing coarse location.
			if (canReadCoarseLocation && (canAccessFineLocation ||
                    PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
				// The network provider's last location can itself be null, and it is returned as
				// is.
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					AppLog.log(TAG, "Accessing coarse location");
					return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException, is only logged, and the method ends by
			// returning null.
			AppLog.log(TAG, "Error retrieving last known location");
		}

		return null;
	}

	public static String formatLongitude(String longitudeAsString) {
		return IdentifierUtils.createIdentifier("lon", longitudeAsString);
	}
	

	/**
	 * Haversine distance with an earth radius of 6371 km, taking inputs in degrees. For (0,0) to
	 * (0,1): deltaLon is 0.017453 rad, a is 7.615e-5, c is 0.017453, and the result is about
	 * 111.19 km.
	 */
	public static double haversineDistanceKm(final double lat1, final double lon1, final double lat2, final double lon2) {
		double rLat1 = Math.toRadians(lat1);
		double rLat2 = Math.toRadians(lat2);
		double deltaLat = rLat2 - rLat1;
		double deltaLon = Math.toRadians(lon2 - lon1);

		// The float literals 2.0f, 1.0f and 6371f convert to double exactly, so the arithmetic is
		// full double precision.
		double a = Math.sin(deltaLat / 2.0f) * Math.sin(deltaLat / 2.0f)
				+ Math.sin(deltaLon / 2.0f) * Math.sin(deltaLon / 2.0f) * Math.cos(rLat1) * Math.cos(rLat2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0f - a));
		return 6371f * c;
	}



	public static String formatLatitude(String toString) {
		return IdentifierUtils.createIdentifier("lat", toString);
	}
}
