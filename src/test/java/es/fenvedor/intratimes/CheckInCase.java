/*
 * Base for check-in screen tests. open stores the device, marks the network online, and launches
 * UsersActionActivity with the caller's intent. It then waits for the first sync by counting the
 * ApiStub's user/clockings calls, and drains the network pool. grid lays the list out at a fixed
 * size so shownNames and cell can read bound rows, and dialog and inDialog find showing
 * DialogFragments by tag.
 */
package es.fenvedor.intratimes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the check-in screen on the seeded tablet as the splash does and reads its grid and dialogs. */
abstract class CheckInCase extends AppTestCase {
    protected ActivityController<UsersActionActivity> controller;
    protected UsersActionActivity screen;

    /** Starts the screen and lets its own first sync (upload, then download) finish. */
    protected void open(Intent intent) throws Exception {
        storeDevice("TABLET1", "tab1pass");
        goOnline();
        // setClass mutates and reuses the caller's intent, so its action and extras, such as a
        // search query, reach the screen.
        controller = Robolectric.buildActivity(UsersActionActivity.class, intent.setClass(app, UsersActionActivity.class)).setup();
        screen = controller.get();
        // The wait is for exactly three such calls counted since api.reset. If a fourth arrived
        // before a poll, the count would skip past 3 and until would fail.
        until(() -> api.calls().stream().filter("GET user/clockings"::equals).count() == 3);
        settle();
    }

    /** Runs the main looper until the network work is done. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor net = (ThreadPoolExecutor) TaskExecutors.getInstance().getNetworkIO();
        // Ends after five consecutive polls with no active and no queued network task, and any
        // busy poll resets the streak. It is capped at 2000 polls of at least 5 ms and returns
        // silently at the cap, without failing.
        for (int quiet = 0, i = 0; quiet < 5 && i < 2000; i++) {
            idle();
            Thread.sleep(5);
            quiet = net.getActiveCount() == 0 && net.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    protected RecyclerView grid() {
        RecyclerView grid = screen.findViewById(R.id.list);
        // EXACTLY specs of 1080x1920 fix the grid's size. Only children laid out in that area are
        // visible to shownNames and cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    protected List<String> shownNames() {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    protected View cell(String name) {
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.name)).getText().toString().equals(name)) return cell;
        }
        throw new AssertionError(name + " not shown");
    }

    /** The shown dialog fragment under the tag the screen uses, or null. */
    protected DialogFragment dialog(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when the fragment exists but its dialog is gone or hidden, as after
        // dismiss. This lets tests assert that a dialog is closed.
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment : null;
    }

    protected View inDialog(String tag, int id) {
        // Throws NullPointerException when no dialog under that tag is showing, because dialog
        // returns null.
        return dialog(tag).getDialog().findViewById(id);
    }
}
