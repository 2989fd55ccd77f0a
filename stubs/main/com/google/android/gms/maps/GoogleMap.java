// Stand-in for Google Maps' GoogleMap (play-services-maps): maps is a renderer backed by the Play
// services app, which we can't have here. Draws nothing; records the markers added and the camera
// updates asked for, and exposes them through plain getters for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // A null position is accepted here; the real addMarker rejects options without a position.
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdates.add(update);
    }

    /** Markers added so far, in order (stand-in only). */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Camera updates moved to so far, in order (stand-in only). */
    public List<CameraUpdate> getCameraUpdates() {
        return cameraUpdates;
    }
}
