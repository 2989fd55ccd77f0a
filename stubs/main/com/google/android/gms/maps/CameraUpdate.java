// Stand-in for Google Maps' CameraUpdate (play-services-maps): maps is a renderer backed by the
// Play services app, which we can't have here. Holds the target and zoom, readable by tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Stand-in only. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in only. */
    public float getZoom() {
        return zoom;
    }
}
