/*
 * Base for the admin tests. storeCompany grants every permission in
 * PermissionUtils.ALL_PERMISSIONS, stores the device, then blocks on a SyncManager upload so its
 * results are already in Realm when a test goes on. awaitNetwork and rowTexts let subclasses wait
 * for network tasks and read list rows.
 */
package es.fenvedor.intratimes;


import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.data.SyncManager;


/** The admin jobs' common start: the tablet registered, its company and users stored. */
public abstract class AdminTestCase extends AppTestCase {

    /** Stores the seeded tablet, then its company and users, as the check-in screen's first sync does; permissions granted. */
    protected void storeCompany() throws Exception {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(d.a.a.g.permission.PermissionUtils.ALL_PERMISSIONS);
        storeDevice("TABLET1", "tab1pass");
        await(cb -> SyncManager.getInstance().uploadAsync(app, cb));
    }

    /** Lets the network tasks started so far end, and runs the results they posted to the main thread. */
    protected static void awaitNetwork() throws InterruptedException {
        // The cast throws ClassCastException if getNetworkIO is not a ThreadPoolExecutor. The
        // count is taken once, so only tasks submitted before this call are awaited and tasks
        // added later are not.
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) es.fenvedor.intratimes.app.TaskExecutors.getInstance().getNetworkIO();
        long started = pool.getTaskCount();
        until(() -> pool.getCompletedTaskCount() >= started);
        idle();
    }

    protected static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The text of view {@code id} in each laid-out row of a list. */
    protected static java.util.List<String> rowTexts(RecyclerView list, int id) {
        // measure(0, 0) passes UNSPECIFIED specs, and the layout into a 1000x4000 box makes the
        // RecyclerView create its child views. Only those laid-out children are read, not every
        // adapter item.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
