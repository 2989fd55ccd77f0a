/*
 * Robolectric tests for the background sync against the fake server held in api. The upload worker
 * is shown to send edited and new users with their photos and pending clockings, then reconcile
 * local users with the server's list. A refused device is shown to clear the local data. The
 * last-action worker is shown to merge company users and keep each user's newest clocking. Work
 * starts through the workers' schedule methods after goOnline and is awaited with awaitWork, which
 * polls WorkManager by unique work name; clock injects clockings made elsewhere by posting
 * straight to the fake server.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.data.Result;
import app.data.SyncManager;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.UserDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import es.fenvedor.intratimes.worker.SyncJobWorker;
import es.fenvedor.intratimes.worker.SyncLastActionWorker;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SyncTest extends AppTestCase {

    /** WorkManager's CONNECTED constraint wants a validated network; Robolectric's default one is not. */

    /** Idles until the unique work has run once (finished, or back in the queue to retry). */
    static WorkInfo awaitWork(String name) throws Exception {
        // Polls up to 1000 times with a 10 ms sleep, so a worker has roughly ten seconds of
        // sleeping, plus idle time, before the test fails.
        for (int i = 0; i < 1000; i++) {
            idle();
            for (WorkInfo info : WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get()) {
                // && binds tighter than ||, so a result counts either when finished or when
                // ENQUEUED after at least one attempt, which is how a run waiting to be retried
                // shows.
                if (info.getState().isFinished() || info.getState() == WorkInfo.State.ENQUEUED && info.getRunAttemptCount() > 0) return info;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("work " + name + " did not run");
    }

    private void firstSync() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        // Fails at once if the initial upload does not report success, since every test that calls
        // this builds on its result.
        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.SuccessResult);
    }

    private File photo() throws Exception {
        // nanoTime in the name keeps two calls within one test from writing the same file.
        File file = new File(app.getFilesDir(), "photo-" + System.nanoTime() + ".png");
        // The four bytes are the start of a PNG signature; the file is not a complete image.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return file;
    }

    /**
     * A User built with new User(true) and a chosen id; the tests store it to see what sync does
     * with an id the server does not list.
     */
    private static User known(String id) {
        User user = new User(true);
        user.setUserId(id);
        return user;
    }

    private int calls(String call) {
        // Counts exact matches in the fake server's call log, whose entries look like "POST
        // user/101".
        return (int) api.calls().stream().filter(call::equals).count();
    }

    @Test
    public void uploadWorkerSendsEditedAndNewUsersWithPhotosAndClockingsAndRefreshesTheCompany() throws Exception {
        firstSync();
        String avatar = photo().getPath(), picture = photo().getPath();
        // All local edits go in one transaction: user 101 is changed with both sync flags cleared,
        // a new user is created on the tablet, id 999 is stored, and user 102 gets a clocking with
        // a picture.
        realm.executeTransaction(r -> {
            UserDao users = RealmUtils.createUserDao(r);
            User ana = users.findById("101");
            ana.setName("Ana G.");
            ana.setAvatar(avatar);
            // Clearing both flags marks the user's data and photo as pending; after the run both
            // are expected to be set again.
            ana.setSync(false);
            ana.setSyncPic(false);
            User dora = new User(false);
            dora.setName("Dora");
            dora.setEmail("dora@acme.example");
            dora.setPlainPassword("4321");
            users.copyUser(dora);
            users.copyUser(known("999"));
            RealmUtils.createActionDao(r).createAction(Action.IN, users.findById("102"), null, picture, null, null);
        });
        // goOnline comes before scheduling so the network is up when the work runs.
        goOnline();
        SyncJobWorker.scheduleNow(app);
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("SyncJobService-NOW").getState());

        // Exactly one POST shows the edited user was sent once, even though both its data and its
        // photo were pending.
        assertEquals(1, calls("POST user/101"));
        assertEquals("Ana G.", api.user("101").get("USER_NAME").getAsString());
        assertTrue(api.user("101").get("USER_IMAGE").getAsString().startsWith(api.baseUrl())); // photo sent
        // The newest entry in the server's user list is the one this upload created.
        JsonObject created = api.users().get(api.users().size() - 1);
        assertEquals("dora@acme.example", created.get("USER_EMAIL").getAsString());
        UserDao users = RealmUtils.createUserDao(realm);
        User ana = users.findById("101");
        // After success both flags are set again, and the local avatar path is kept rather than
        // replaced by the server URL.
        assertTrue(ana.realmGet$isSync() && ana.isSyncPic());
        assertEquals(avatar, ana.getAvatar());
        User dora = users.findById(created.get("USER_ID").getAsString());
        assertEquals("Dora", dora.getName());
        assertFalse(dora.isDeleted());
        assertTrue(users.findById("999").isDeleted()); // not in the server's list
        assertFalse(ana.isDeleted());

        // The server's newest clocking must belong to user 102, carry the uploaded picture's URL
        // and lend its INOUT_ID to the local action.
        JsonObject clocking = api.clockings().get(api.clockings().size() - 1);
        assertEquals("102", clocking.get("USER_ID").getAsString());
        assertTrue(clocking.get("user_file").getAsString().startsWith(api.baseUrl()));
        Action action = RealmUtils.createActionDao(realm).findAllByUserId("102").first();
        assertTrue(action.isSync());
        assertEquals(clocking.get("INOUT_ID").getAsString(), action.getId());
    }

    @Test
    public void aRefusedDeviceWipesTheLocalDataAndTheUploadFails() throws Exception {
        storeDevice("TABLET2", "tab2pass"); // bound to another install: 402
        realm.executeTransaction(r -> RealmUtils.createUserDao(r).copyUser(known("7")));
        goOnline();
        SyncJobWorker.scheduleNow(app);
        WorkInfo run = awaitWork("SyncJobService-NOW");
        // The failed run is retried, so awaitWork returns it ENQUEUED after its first attempt
        // rather than FAILED.
        assertEquals(WorkInfo.State.ENQUEUED, run.getState()); // to be retried
        assertEquals(1, run.getRunAttemptCount());
        // After refusal there is no device record and no active user, including the one stored
        // just before the run.
        assertNull(RealmUtils.createDeviceDao(realm).findFirst());
        assertEquals(0, RealmUtils.createUserDao(realm).findAllActive().size());

        // The second half repeats the wipe through SyncManager directly with a rejected password,
        // so both entry points are covered.
        storeDevice("TABLET1", "wrong password"); // 401
        // User 7 is stored again because the first wipe left no active users.
        realm.executeTransaction(r -> RealmUtils.createUserDao(r).copyUser(known("7")));
        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.ErrorResult);
        assertNull(RealmUtils.createDeviceDao(realm).findFirst());
        assertEquals(0, RealmUtils.createUserDao(realm).findAllActive().size());
    }

    @Test
    public void lastActionWorkerMergesTheCompanyUsersAndStoresEachUsersNewestClocking() throws Exception {
        firstSync();
        realm.executeTransaction(r -> {
            // User 103 and every project are removed so the worker has to recreate them from the
            // server's data.
            r.where(User.class).equalTo("id", "103").findAll().deleteAllFromRealm(); // new to the tablet
            r.where(Project.class).findAll().deleteAllFromRealm();
            User ana = RealmUtils.createUserDao(r).findById("101");
            ana.setAvatar("/local/ana.png");
            ana.setPlainPassword("1234");
            // A local IN clocking made without a picture becomes user 101's last action and, with
            // no server id, stands for one not yet uploaded.
            ana.setLastAction(RealmUtils.createActionDao(r).createAction(Action.IN, ana, null, null, null, null));
        });
        // The clocking for 103 names project 2; the one for 101 has no project and is older than
        // its local clocking.
        clock("user-token-103", "2026-02-02 09:00:00", "2");
        clock("user-token-101", "2020-01-01 09:00:00", null); // older than Ana's local clocking
        goOnline();
        SyncLastActionWorker.scheduleNowForUser(app, null);
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("SyncLastActionForUsers-NOW").getState());

        // Three GET calls means one per company user, since the worker is scheduled for no user in
        // particular.
        assertEquals(3, calls("GET user/clockings")); // all users
        Company company = RealmUtils.createCompanyDao(realm).findFirst();
        User carla = RealmUtils.createUserDao(realm).findById("103");
        assertTrue(company.getUsers().contains(carla));
        assertEquals(Action.IN, carla.getLastAction().getAction());
        // The project name comes from project 2, stored again after the deletion above.
        assertEquals("Office", carla.getLastAction().getProject().getProjectName());
        assertNotNull(RealmUtils.createProjectDao(realm).findById(2));
        User ana = RealmUtils.createUserDao(realm).findById("101");
        assertEquals("/local/ana.png", ana.getAvatar());
        assertEquals("1234", ana.getPlainPassword());
        // A null id shows the local clocking was kept over the older server one.
        assertNull(ana.getLastAction().getId()); // still the local one
        // Only one action exists for user 101, so the older server clocking was not stored beside
        // it.
        assertEquals(1, RealmUtils.createActionDao(realm).findAllByUserId("101").size());
        // User 102's last action now carries the id the server gave it.
        assertEquals("9002", RealmUtils.createUserDao(realm).findById("102").getLastAction().getId());
    }

    /** A clocking made on another device, straight to the server. */
    private void clock(String userToken, String date, String project) throws Exception {
        // user_project is added only when a project is given, so a null project sends a clocking
        // without one.
        FormBody.Builder form = new FormBody.Builder().add("user_action", "0").add("user_timestamp", date);
        if (project != null) form.add("user_project", project);
        // The response is closed at once to free the connection; its body and status are not
        // checked.
        new OkHttpClient().newCall(new Request.Builder().url(api.baseUrl() + "user/clocking").header("token", userToken)
                .post(form.build()).build()).execute().close();
    }
}
