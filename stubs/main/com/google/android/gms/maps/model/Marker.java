// Stand-in for Google Maps' Marker (play-services-maps): maps is a renderer backed by the Play
// services app, which we can't have here. A marker the stand-in map recorded; draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
