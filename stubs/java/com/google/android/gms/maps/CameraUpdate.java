// Stand-in for the Maps SDK's CameraUpdate (play-services-maps is not served): the camera position
// a move ends on, worked out from the position before it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final LatLngTarget move;

    CameraUpdate(LatLngTarget move) {
        this.move = move;
    }

    interface LatLngTarget {
        CameraPosition from(CameraPosition current);
    }
}
