// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry): a camera move to
// a target, with a new zoom level or (null) the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
