/*
 * Runs SyncManager.syncAsync as WorkManager work for a list of user ids, either daily or once on
 * demand, only when a network connection is available. The ids travel in the request's input data
 * under USERS_DATA_KEY. startWork reads them and passes them through SyncLastActionWorkerResolver,
 * runSync and startSync to syncAsync. The sync callback completes the future with success or
 * retry, and onStopped cancels the pending sync.
 */
package es.fenvedor.intratimes.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Constraints;
import androidx.work.Data;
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

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SyncLastActionWorker extends ListenableWorker {

    /**
     * Resolves to "SyncLastActionWorker.data.users".
     */
    private static final String USERS_DATA_KEY = SyncLastActionWorker.class.getSimpleName() + ".data.users";
    private Future<?> pendingFuture;

    public SyncLastActionWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public static void schedulePeriodic(Context context) {
        // Schedule the actual task:
        // Schedule a periodic task each 24 hours
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // No input data is set here, so periodic runs read a null user array in startWork.
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(SyncLastActionWorker.class, 24, TimeUnit.HOURS, 12, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();

        // Start worker manager
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork("SyncLastActionForUsers", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Only one on-demand run is queued at a time: with KEEP and a fixed unique name, a call for
     * another user while a run is pending or running is dropped, not merged.
     */
    public static void scheduleNowForUser(Context context, String userId) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // A null or empty userId yields an empty array, not a null one.
        ArrayList<String> userIds = new ArrayList<>();
        if (!TextUtils.isEmpty(userId)) {
            userIds.add(userId);
        }

        Data inputData = new Data.Builder()
                .putStringArray(USERS_DATA_KEY, userIds.toArray(new String[0]))
                .build();

        // this will run the task immediately
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncLastActionWorker.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();

        // Start worker manager
        WorkManager
                .getInstance(context)
                .enqueueUniqueWork("SyncLastActionForUsers-NOW", ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture<Result> startWork() {
        // getStringArray returns null when the key is missing, as in periodic runs; the array is
        // passed on unchecked.
        String[] userIds = getInputData().getStringArray(USERS_DATA_KEY);
        return androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(new SyncLastActionWorkerResolver(this, userIds));
    }

    @Override
    public void onStopped() {
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
        }
    }

    private Object startSync(final String[] userIds, final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) throws Exception {
        // Any result that is not a SuccessResult makes WorkManager retry with its backoff.
        pendingFuture = SyncManager.getInstance().syncAsync(getApplicationContext(), userIds, new ResultCallback<Object>() {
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
     * The returned completer serves only as the adapter's debug label; any exception from
     * startSync is rethrown unchanged, so getFuture fails the future with it.
     */
    public Object runSync(String[] userIds, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        try {
            startSync(userIds, completer);
            return completer;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows the exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // without being declared; the caller's throw is never reached.
        throw (T) thrown;
    }
}
