/*
 * Checks CleanActionsWorker on three clockings of one user. They are a synced one from 15 days ago
 * with a photo, an unsynced one from 15 days ago, and a synced one from 13 days ago with a photo.
 * One run must remove only the first and delete its photo file, and keep the other two clockings
 * and the newer photo.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.ActionDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import es.fenvedor.intratimes.worker.CleanActionsWorker;

import java.io.File;
import java.util.Date;

import org.junit.Test;

public class CleanUpTest extends AppTestCase {

    /**
     * Milliseconds in one day. The L suffix makes the product a long, so daysAgo * DAY below
     * cannot overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private File photo(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    private static void clocking(ActionDao actions, User user, long daysAgo, boolean synced, File photo) {
        // The create date is overwritten after createAction to backdate the clocking. This runs
        // inside the caller's transaction, which the Realm setters need.
        Action action = actions.createAction(Action.IN, user, null, photo == null ? null : photo.getPath(), null, null);
        action.setCreateDate(new Date(System.currentTimeMillis() - daysAgo * DAY));
        action.setSync(synced);
    }

    @Test
    public void cleanUpDeletesSyncedClockingsOlderThanTwoWeeksWithTheirPhotos() throws Exception {
        File oldPhoto = photo("old.png"), newPhoto = photo("new.png");
        realm.executeTransaction(r -> {
            User user = new User(true);
            user.setUserId("7");
            user = RealmUtils.createUserDao(r).copyUser(user);
            ActionDao actions = RealmUtils.createActionDao(r);
            clocking(actions, user, 15, true, oldPhoto);
            clocking(actions, user, 15, false, null);
            clocking(actions, user, 13, true, newPhoto);
        });
        // The app's daily run (see AppStartTest) is due 12 hours on at the earliest: run the worker once now.
        OneTimeWorkRequest run = OneTimeWorkRequest.from(CleanActionsWorker.class);
        // The test WorkManager runs work inline, so get returns after the worker has finished.
        // idle then runs anything it posted to the main thread.
        WorkManager.getInstance(app).enqueue(run).getResult().get();
        idle();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(run.getId()).get().getState());
        ActionDao actions = RealmUtils.createActionDao(realm);
        // Two of three remain: the unsynced 15-day clocking and the synced 13-day one.
        assertEquals(2, actions.findAllByUserId("7").size());
        // No synced clocking older than 14 days may be left.
        assertEquals(0, actions.findAllSyncedBefore(new Date(System.currentTimeMillis() - 14 * DAY)).size());
        assertFalse(oldPhoto.exists());
        assertTrue(newPhoto.exists());
    }
}
