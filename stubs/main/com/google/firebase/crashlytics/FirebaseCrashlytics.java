/*
 * Stand-in for firebase-crashlytics' FirebaseCrashlytics. The served library can't start here: its
 * registrar needs a newer firebase-components than firebase-messaging 22.0.0 brings, and its start
 * needs FirebaseApp set up from Google's project config plus the build id that Google's Gradle
 * plugin writes. Only the members SetDeviceActivity calls; nothing is reported.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        // Nothing to report to: crash reports don't leave this host.
    }
}
