// Stand-in for Google Play services' LocationCallback (play-services-location): the Play services
// app is a host we can't have here. The fused location stand-in calls it with each fix Android's
// LocationManager delivers.
package com.google.android.gms.location;

/**
 * Only onLocationResult here; the real class also has onLocationAvailability.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
