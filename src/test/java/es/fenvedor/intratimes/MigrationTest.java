/*
 * Checks that the app's Realm configuration migrates a store written at schema version 2, and that
 * the migration runs only once. The test points Realm at a separate files directory and writes
 * users and clockings there with a plain version 2 configuration, then closes that realm. It opens
 * the same store with IntratimeAPP's configuration, which migrates it, and checks which clockings
 * remain and each user's last action. Then it stores a clocking that the migration would purge and
 * reopens the store to show the clocking survives. Realm.init is pointed back at the app in
 * finally, so later tests get the usual store even if an assertion fails.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import es.fenvedor.intratimes.app.IntratimeAPP;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.ActionDao;
import es.fenvedor.intratimes.model.dao.UserDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.Date;

import org.junit.Test;

public class MigrationTest extends AppTestCase {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * ago is subtracted from the current time, so dates are relative to the test run; 20 * DAY
     * means twenty days back.
     */
    private static Action clocking(ActionDao actions, User user, long ago, boolean synced) {
        Action action = actions.createAction(Action.IN, user, null, null, null, null);
        action.setCreateDate(new Date(System.currentTimeMillis() - ago));
        action.setSync(synced);
        return action;
    }

    private static User user(UserDao users, String id) {
        User user = new User(true);
        user.setUserId(id);
        return users.copyUser(user);
    }

    @Test
    public void theAppsConfigurationMigratesAnOlderStoreOnce() {
        File dir = new File(app.getFilesDir(), "older-app");
        // getApplicationContext returns the wrapper itself, so Realm keeps the overridden files
        // directory instead of reaching the app's own.
        Realm.init(new ContextWrapper(app) { // a store of its own, left by an older app version
            @Override public Context getApplicationContext() { return this; }
            @Override public File getFilesDir() { return dir; }
        });
        try {
            // Writing with only schemaVersion(2) leaves a store at the older version, so the app's
            // configuration must migrate it when opening.
            Realm older = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(2).build());
            older.executeTransaction(r -> {
                ActionDao actions = RealmUtils.createActionDao(r);
                User ana = user(RealmUtils.createUserDao(r), "1"), bob = user(RealmUtils.createUserDao(r), "2");
                // Ana gets four clockings: 20 days old and synced, one day old and unsynced, one
                // hour old and synced with the comment, and 20 days old and unsynced. Bob gets a
                // single old synced one.
                clocking(actions, ana, 20 * DAY, true);
                clocking(actions, ana, DAY, false);
                clocking(actions, ana, 3600_000L, true).setComment("newest");
                clocking(actions, ana, 20 * DAY, false);
                clocking(actions, bob, 20 * DAY, true);
            });
            older.close();

            Realm migrated = Realm.getInstance(IntratimeAPP.getRealmConfiguration());
            UserDao users = RealmUtils.createUserDao(migrated);
            // After migrating, Ana's last action is her newest clocking, the one dated an hour
            // back.
            assertEquals("newest", users.findById("1").getLastAction().getComment());
            // Of Ana's four clockings only the 20-day synced one is gone, so the old unsynced one
            // and both recent ones are kept.
            assertEquals(3, RealmUtils.createActionDao(migrated).findAllByUserId("1").size()); // old synced one purged
            assertEquals(0, RealmUtils.createActionDao(migrated).findAllByUserId("2").size());
            // Bob's only clocking was purged, and his last action is null rather than pointing at
            // a removed object.
            assertNull(users.findById("2").getLastAction());
            // This clocking fits the purge rule, so if the migration ran again on reopening, Bob
            // would have none.
            migrated.executeTransaction(r -> clocking(RealmUtils.createActionDao(r), users.findById("2"), 20 * DAY, true));
            migrated.close();

            Realm reopened = Realm.getInstance(IntratimeAPP.getRealmConfiguration()); // stays at 6: no second run
            assertEquals(1, RealmUtils.createActionDao(reopened).findAllByUserId("2").size());
            reopened.close();
        } finally {
            Realm.init(app);
        }
    }
}
