// Stand-in for the Maps SDK's CameraPosition (play-services-maps is not served): where the camera
// looks and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Takes a null target, which the SDK's constructor rejects.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
