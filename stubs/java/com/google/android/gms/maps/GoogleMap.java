// Stand-in for the Maps SDK's GoogleMap (play-services-maps is not served): a map that draws
// nothing but keeps its camera position, UI settings and camera listener. A camera move ends at
// once, so the idle listener hears of it as it would when the map settles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraIdleListener onCameraIdleListener;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Calls the idle listener before returning; the Maps SDK reports idle later, once the camera
     * has settled.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.move.from(cameraPosition);
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }
}
