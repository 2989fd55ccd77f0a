/*
 * Stand-in for Google Play services' ProviderInstaller (play-services-base), which is not on the
 * class path and needs the Play services app to install its security provider. Only the members
 * IntratimeAPP calls; the install always reports success.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        // Reports success at once without installing any security provider, unlike the real
        // method.
        listener.onProviderInstalled();
    }
}
