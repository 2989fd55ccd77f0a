// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): maps is a renderer backed by
// the Play services app, which we can't have here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
