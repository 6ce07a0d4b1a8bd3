// Stand-in for the Maps SDK's CameraUpdateFactory (play-services-maps is not served), with the one
// factory the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom))));
    }
}
