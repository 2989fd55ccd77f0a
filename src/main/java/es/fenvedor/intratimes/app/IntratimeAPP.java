/*
 * Sets up process-wide state when the app starts. On Android versions below 5.0 it asks Google
 * Play services to update the security provider; it then sets up Realm's default configuration,
 * schedules three background workers and counts live activities. When the last activity is
 * destroyed outside a configuration change, tasks still queued on the main thread through
 * TaskExecutors are dropped. The Realm configuration is also exposed statically so other
 * components can check against it.
 */
package es.fenvedor.intratimes.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Configuration;

import es.fenvedor.intratimes.model.migration.MigrationApp;
import es.fenvedor.intratimes.worker.CleanActionsWorker;
import es.fenvedor.intratimes.worker.SyncJobWorker;
import es.fenvedor.intratimes.worker.SyncLastActionWorker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Configuration.Provider so WorkManager also starts on demand where no startup provider
 * runs before onCreate.
 */
public class IntratimeAPP extends androidx.multidex.MultiDexApplication implements Configuration.Provider {

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }


    private void scheduleCleanActions() {
        CleanActionsWorker.schedule(getApplicationContext());
    }

    private void scheduleSyncJob() {
        SyncJobWorker.schedulePeriodic(getApplicationContext());
    }

    public static RealmConfiguration getRealmConfiguration() {
        // compactOnLaunch lets Realm shrink the file when it is opened, and MigrationApp upgrades
        // files written with lower schema versions. Every call builds a new configuration object,
        // which is why the messaging service compares schema versions rather than objects.
        return new RealmConfiguration.Builder().compactOnLaunch().schemaVersion(6).migration(new MigrationApp()).build();
    }

    private void scheduleSyncLastAction() {
        SyncLastActionWorker.schedulePeriodic(getApplicationContext());
    }

    private void installSecurityProvider() {
        try {
            // The listener's two callbacks only log, so startup goes on whether or not the
            // provider was updated.
            com.google.android.gms.security.ProviderInstaller.installIfNeededAsync(this, new com.google.android.gms.security.ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e("IntratimeApp", "New security provider installed.");
                }

                @Override
                public void onProviderInstallFailed(int error_code, Intent intent) {
                    Log.e("IntratimeApp", "New security provider install failed.");
                }
            });
        } catch (Exception e) {
            // Anything thrown while starting the request is logged and swallowed, so onCreate
            // always carries on.
            Log.e("IntratimeApp", "Unknown issue trying to install a new security provider", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            installSecurityProvider();
        }
        // Realm.init has to come before setDefaultConfiguration and before the workers are
        // scheduled, so that any later Realm access finds a default configuration.
        Realm.init(this);
        Realm.setDefaultConfiguration(getRealmConfiguration());
        scheduleSyncJob();
        scheduleSyncLastAction();
        scheduleCleanActions();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // The counter lives in this single callback object and tracks activities created minus
            // activities destroyed across the whole process.
            private final AtomicInteger activityCount = new AtomicInteger();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                this.activityCount.incrementAndGet();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Zero means no activity is left. The isChangingConfigurations check skips
                // rotation, where the activity is recreated at once, e.g. rotating a lone activity
                // drops the count to 0 but keeps posted work, while finishing it clears the main
                // handler's queue.
                if (this.activityCount.decrementAndGet() == 0 && !activity.isChangingConfigurations()) {
                    TaskExecutors.getInstance().cancelPending();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Nothing to do
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Nothing to do
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Nothing to do
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Nothing to do
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Nothing to do
            }
        });
    }
}
