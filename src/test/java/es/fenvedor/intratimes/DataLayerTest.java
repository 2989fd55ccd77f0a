/*
 * Exercises the Realm DAOs and SyncManager directly, without any screen. The user helper builds
 * detached User objects whose three flags decide which DAO query picks them up. The tests copy
 * these into the test's realm inside one transaction and then query through fresh DAOs. Upload
 * tests call uploadAsync once to fetch the company and users from the fake server, then add a
 * clocking and upload again, comparing what api recorded. await returns the Result handed to the
 * callback, so every check sees a finished call.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.data.Result;
import app.data.SyncManager;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.ActionDao;
import es.fenvedor.intratimes.model.dao.UserDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.google.gson.JsonObject;

public class DataLayerTest extends AppTestCase {

    /**
     * Keeps the iteration order, so assertions on the list also check the order the DAO returns.
     */
    private static List<String> names(Iterable<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) names.add(user.getName());
        return names;
    }

    /**
     * The user is built outside Realm with new User(true); copyUser stores it and returns the
     * stored user, which callers can then use as a clocking owner.
     */
    private static User user(String id, String name, boolean createdInIntratime, boolean sync, boolean deleted) {
        User user = new User(true);
        user.setUserId(id);
        user.setName(name);
        user.setCreatedInIntratime(createdInIntratime);
        user.setSync(sync);
        user.setDeleted(deleted);
        return user;
    }

    @Test
    public void daoSelectsTheUsersAndClockingsThatSyncSends() {
        realm.executeTransaction(r -> {
            UserDao users = RealmUtils.createUserDao(r);
            // The four users cover the flag cases sync selects on. User 1 was created in Intratime
            // but is unsynced, so it is sent with PUT. User 2 exists only on the tablet, so it is
            // sent with POST. User 3 is in sync. User 4 is unsynced but deleted, so neither query
            // returns it.
            users.copyUser(user("1", "Edited on tablet", true, false, false));
            users.copyUser(user("2", "New on tablet", false, false, false));
            users.copyUser(user("3", "In sync", true, true, false));
            users.copyUser(user("4", "Edited but deleted", true, false, true));
            ActionDao actions = RealmUtils.createActionDao(r);
            User owner = users.findById("3");
            actions.createAction(Action.IN, owner, null, null, null, null).setCreateDate(new Date(1_000_000L));
            actions.createAction(Action.PAUSE, owner, null, null, null, null).setCreateDate(new Date(2_000_000L));
            Action exit = actions.createAction(Action.EXIT, owner, null, null, null, null);
            exit.setCreateDate(new Date(3_000_000L));
            exit.setSync(true);
        });
        UserDao users = RealmUtils.createUserDao(realm);
        assertEquals(List.of("Edited on tablet"), names(users.findAllUnsyncedLocallyCreated())); // PUT
        assertEquals(List.of("New on tablet"), names(users.findAllLocalOnly()));                // POST
        // The query is trimmed and matched without case, so " TABLET " finds both tablet names; a
        // query of blanks returns three of the four stored users.
        assertEquals(List.of("Edited on tablet", "New on tablet"), names(users.searchByName(" TABLET ")));
        assertEquals(3, users.searchByName("   ").size());

        ActionDao actions = RealmUtils.createActionDao(realm);
        // Two of the three clockings are unsynced; the EXIT marked synced is left out.
        assertEquals(2, actions.findAllUnsynced().size());
        // The range ends at 2,500,000 ms. That admits the PAUSE at 2,000,000 but not the EXIT at
        // 3,000,000, and the type filter drops the IN at 1,000,000, leaving one result.
        List<Action> pauseOrExit = actions.findAllByUserDateRangeAndTypes("3", new Date(0), new Date(2_500_000L),
                new int[]{Action.PAUSE, Action.EXIT}, Sort.DESCENDING);
        assertEquals(1, pauseOrExit.size());
        assertEquals(Action.PAUSE, pauseOrExit.get(0).getAction());
        // With the range widened to 4,000,000 ms and Sort.DESCENDING, the newest clocking, the
        // EXIT at 3,000,000 ms, comes first.
        assertEquals(Action.EXIT, actions.findAllByUserAndDateRange("3", new Date(0), new Date(4_000_000L), Sort.DESCENDING)
                .get(0).getAction());
    }

    @Test
    public void reportTimesOfAUserCloseTheStoreReferencesTheyOpen() {
        realm.executeTransaction(r -> {
            User owner = RealmUtils.createUserDao(r).copyUser(user("3", "In sync", true, true, false));
            RealmUtils.createActionDao(r).createAction(Action.IN, owner, null, null, null, null).setCreateDate(new Date(1_000_000L));
            RealmUtils.createActionDao(r).createAction(Action.PAUSE, owner, null, null, null, null).setCreateDate(new Date(2_000_000L));
        });
        User owner = RealmUtils.createUserDao(realm).findById("3");
        Date from = new Date(0), to = new Date(4_000_000L);
        // IN at 1,000,000 ms and PAUSE at 2,000,000 ms are 1,000 seconds apart, which is 16
        // minutes 40 seconds.
        assertEquals("00:16:40", owner.getWorkedTime(from, to));
        // These getters are called only for their effect on the store; their values go unchecked,
        // and the close below shows none of them kept a Realm reference open.
        owner.getFirstEntryTime(from, to);
        owner.getFirstExitTime(from, to);
        owner.getSecondEntryTime(from, to);
        owner.getLastExitTime(from, to);
        realm.close(); // the test's own reference was the only one left
        // Realm reports closed only once every reference opened on this thread is closed, so a
        // getter that left one open would fail this.
        assertTrue(realm.isClosed());
    }

    @Test
    public void uploadSendsAnUnsyncedClockingAndMarksItSyncedWithTheServersId() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        // The first upload stores the company and users from the server, so user 101 exists
        // locally for the clocking below.
        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.SuccessResult);
        User ana = RealmUtils.createUserDao(realm).findById("101");
        assertNotNull(ana);
        realm.executeTransaction(r -> RealmUtils.createActionDao(r).createAction(Action.IN, ana, null, null, "early", null));

        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.SuccessResult);

        Action action = RealmUtils.createActionDao(realm).findAllByUserId("101").first();
        // The last clocking the server received is the one just uploaded; the local action's id
        // must equal its INOUT_ID, so the upload replaced the local id with the server's.
        JsonObject sent = api.clockings().get(api.clockings().size() - 1);
        assertEquals("101", sent.get("USER_ID").getAsString());
        assertEquals(sent.get("INOUT_ID").getAsString(), action.getId());
        // No unsynced clocking remains, so the upload also set the sync flag.
        assertEquals(0, RealmUtils.createActionDao(realm).findAllUnsynced().size());
    }

    @Test
    public void syncWithACodeTheServerRefusesEndsInError() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.SuccessResult);
        // Storing a different password makes the stored credentials differ from those the server
        // accepts, so the full sync reports an ErrorResult.
        storeDevice("TABLET1", "changed on the server");
        assertTrue(await(cb -> SyncManager.getInstance().syncAsync(app, null, cb)) instanceof Result.ErrorResult);
    }
}
