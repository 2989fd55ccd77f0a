package es.fenvedor.intratimes.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import es.fenvedor.intratimes.features.splash.SplashActivity;

/**
 * Works on boot in order for the app to start at boot and be ready as fast as possible.
 */
public class BootReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK
        // or the call throws.
        Intent i = new Intent(context, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
