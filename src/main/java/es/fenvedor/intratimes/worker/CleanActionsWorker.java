/*
 * Runs a daily background job that removes synced actions older than 14 days together with their
 * picture files. schedule registers the periodic work once. doWork opens the default Realm, gets
 * the old synced actions from ActionDao, deletes each referenced file, then deletes the rows in
 * one transaction and closes the Realm. Any exception makes WorkManager retry later.
 */
package es.fenvedor.intratimes.worker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CleanActionsWorker extends Worker {

    private Realm realm = null;

    public CleanActionsWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * KEEP leaves an already enqueued job of the same name in place, so calling this on every
     * launch does not restart the period. The 12-hour flex lets the run happen anywhere in the
     * last 12 hours of each 24-hour period.
     */
    public static void schedule(Context context) {
        // Schedule the actual task:
        // Schedule a periodic task each 24 hours
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(CleanActionsWorker.class, 24, TimeUnit.HOURS, 12, TimeUnit.HOURS)
                        .build();

        // Start worker manager
        WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(CleanActionsWorker.class.getSimpleName(), ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @Override
    public Result doWork() {
        Result result = Result.success();

        try {
            realm = Realm.getDefaultInstance();

            Date twoWeeksAgo = getTwoWeeksAgo();

            final RealmResults<Action> actions = RealmUtils.createActionDao(realm).findAllSyncedBefore(twoWeeksAgo);
            if (actions.size() > 0) {
                // Files are handled first because the results are live and their objects become
                // invalid once deleted from the Realm.
                for (Action action : actions) {
                    String picTaken = action.getPicTaken();

                    // Delete the picture file now, the actions themselves are deleted in the
                    // transaction below
                    if (!TextUtils.isEmpty(picTaken)) {
                        deleteFile(picTaken);
                    }
                }

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        actions.deleteAllFromRealm();
                    }
                });
            }
        } catch (Exception ex) {
            // If a run fails after some files were removed, it still retries; the rows are found
            // again on the next run, and files already gone are skipped by the exists check.
            result = Result.retry();
        } finally {
            if (realm != null) {
                realm.close();
                realm = null;
            }
        }

        return result;
    }

    private void deleteFile(String picTaken) {
        Uri picTakenUri = Uri.parse(picTaken);

        File file = new File(picTakenUri.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    private Date getTwoWeeksAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -14);
        return cal.getTime();
    }

}
