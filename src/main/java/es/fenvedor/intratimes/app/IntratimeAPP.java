package es.fenvedor.intratimes.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import es.fenvedor.intratimes.model.migration.MigrationApp;
import es.fenvedor.intratimes.worker.CleanActionsWorker;
import es.fenvedor.intratimes.worker.SyncJobWorker;
import es.fenvedor.intratimes.worker.SyncLastActionWorker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

public class IntratimeAPP extends b.p.b_2 {

    private void scheduleCleanActions() {
        CleanActionsWorker.schedule(getApplicationContext());
    }

    private void scheduleSyncJob() {
        SyncJobWorker.schedule(getApplicationContext());
    }

    public static RealmConfiguration getRealmConfiguration() {
        return new RealmConfiguration.Builder().b().f(6).e(new MigrationApp()).a();
    }

    private void scheduleSyncLastAction() {
        SyncLastActionWorker.schedule(getApplicationContext());
    }

    private void installSecurityProvider() {
        try {
            c.b.a.b.f.a_2.b(this, new c.b.a.b.f.a_2.a_3() {
                @Override
                public void a() {
                    Log.e("IntratimeApp", "New security provider installed.");
                }

                @Override
                public void b(int error_code, Intent intent) {
                    Log.e("IntratimeApp", "New security provider install failed.");
                }
            });
        } catch (Exception e) {
            Log.e("IntratimeApp", "Unknown issue trying to install a new security provider", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            installSecurityProvider();
        }
        Realm.init(this);
        Realm.Y0(getRealmConfiguration());
        scheduleSyncJob();
        scheduleSyncLastAction();
        scheduleCleanActions();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private final AtomicInteger activityCount = new AtomicInteger();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                this.activityCount.incrementAndGet();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (this.activityCount.decrementAndGet() == 0) {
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
