/*
 * Checks how the app starts. It covers the unique works enqueued at launch, and the splash routing
 * to device setup on an empty store or to the check-in screen once a device is stored. It also
 * covers main-thread results surviving an activity recreation, and the boot receiver launching the
 * splash. Each test relies on AppTestCase resetting Realm, WorkManager and the API client per
 * test.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.features.deviceSettings.SetDeviceActivity;
import es.fenvedor.intratimes.features.splash.SplashActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import es.fenvedor.intratimes.receiver.BootReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestCase {

    @Test
    public void appStartSchedulesTheWorkersAndAnEmptyStoreRoutesToDeviceSetup() throws Exception {
        // startupWork was captured in setUpApp before cancelAllWork, so these are the states the
        // app's own start left. get(0) needs at least one WorkInfo per name, or it throws
        // IndexOutOfBoundsException.
        for (String name : startupWork.keySet()) {
            assertEquals(name, WorkInfo.State.ENQUEUED, startupWork.get(name).get(0).getState());
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(SetDeviceActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aStoredDeviceRoutesToTheCheckInScreenListingTheStoredUsers() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        // The user is written in a Realm transaction before the splash runs, so the check-in
        // screen has a row without depending on any sync.
        realm.executeTransaction(r -> {
            User user = new User(true);
            user.setUserId("7");
            user.setName("Stored User");
            RealmUtils.createUserDao(r).copyUser(user);
        });
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStartedActivity();
        assertEquals(UsersActionActivity.class.getName(), next.getComponent().getClassName());

        UsersActionActivity checkIn = Robolectric.buildActivity(UsersActionActivity.class, next).setup().get();
        // idle runs the adapter updates posted to the main thread. The check only requires at
        // least one item, not an exact count.
        idle();
        RecyclerView grid = checkIn.findViewById(R.id.list);
        assertTrue(grid.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void rotatingTheOnlyScreenKeepsTheResultsPostedToTheMainThread() {
        ActivityController<SetDeviceActivity> setup = Robolectric.buildActivity(SetDeviceActivity.class).setup();
        boolean[] delivered = {false};
        // The runnable is queued on the main thread before recreate. Only the idle after the
        // recreation runs it, so this proves queued work survives the activity being destroyed and
        // rebuilt.
        TaskExecutors.getInstance().getMainThread().execute(() -> delivered[0] = true);
        setup.recreate();
        idle();
        assertTrue(delivered[0]);
    }

    @Test
    public void bootStartsTheSplashInANewTask() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a broadcast receiver.
        assertFalse((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
    }
}
