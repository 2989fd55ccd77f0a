// Stand-in for Google Play services' fused location entry point (play-services-location).
// The Play services app is a host we can't have here; the client it hands out passes the requests
// on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
