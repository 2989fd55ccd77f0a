/*
 * Runs the upload side of SyncManager as WorkManager work, either daily or once right away, only
 * when a network connection is available. startWork wraps the asynchronous upload in a future:
 * getFuture hands a completer to SyncJobWorkerResolver, which calls runSync and then startSync to
 * launch uploadAsync. The upload callback completes the future with success, or with retry for any
 * other result. pendingFuture holds the running upload so that onStopped can cancel it.
 */
package es.fenvedor.intratimes.worker;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.data.Result.SuccessResult;
import app.data.ResultCallback;
import app.data.SyncManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SyncJobWorker extends ListenableWorker {

    private Future<?> pendingFuture;

    public SyncJobWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void schedulePeriodic(Context context) {
        // Schedule the actual task:
        // Schedule a periodic task each 24 hours
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The 12-hour flex lets WorkManager run the job anywhere in the last 12 hours of each
        // 24-hour period; KEEP ignores this request if work with the same name is already
        // enqueued.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(SyncJobWorker.class, 24, TimeUnit.HOURS, 12, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();

        // Start worker manager
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("SyncJobService-tag", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Uses a unique name separate from the periodic job, so both can be queued at once; with KEEP,
     * a second call while one is pending or running is dropped.
     */
    public static void scheduleNow(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // this will run the task immediately
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncJobWorker.class)
                .setConstraints(constraints)
                .build();

        // Start worker manager
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork("SyncJobService-NOW", ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture<Result> startWork() {
        // getFuture calls the resolver's attachCompleter immediately; if that throws, the returned
        // future fails with the exception.
        return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(new SyncJobWorkerResolver(this));
    }

    @Override
    public void onStopped() {
        if (pendingFuture != null) {
            // cancel(true) also interrupts the upload thread if it is running.
            pendingFuture.cancel(true);
        }
    }

    private Object startSync(final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) throws Exception {
        pendingFuture = SyncManager.getInstance().uploadAsync(getApplicationContext(), new ResultCallback<Object>() {
            @Override
            public void onResult(app.data.Result<Object> result) {
                if (result instanceof SuccessResult) {
                    completer.set(Result.success());
                } else {
                    completer.set(Result.retry());
                }
            }
        });
        return completer;
    }

    /**
     * The returned completer serves only as the adapter's debug label; checked exceptions from
     * startSync are rethrown unwrapped through rethrowUnchecked.
     */
    public Object runSync(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        try {
            startSync(completer);
            return completer;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows the exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // exception here without a declaration; the caller's own throw is never reached.
        throw (T) thrown;
    }
}
