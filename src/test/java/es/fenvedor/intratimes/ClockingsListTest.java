/*
 * Drives the admin clockings screen under Robolectric against a seeded company and the fake server
 * held in api, checking the rows, their sync marks and the sync menu item. The test stores three
 * clockings in one Realm transaction before building the activity, then reads each row's views
 * through rowTexts and marks. It clicks the sync menu item and waits until the server holds the
 * clockings and every row shows the synced drawable. Finally it stores a clocking with no user to
 * check what a reused row shows.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.features.admin.cloackings.CloackingsActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.ActionDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClockingsListTest extends AdminTestCase {

    /** Each row's sync mark, as the drawable resource it shows. */
    private static List<Integer> marks(RecyclerView list) {
        // The texts returned here are thrown away; the call only makes the child views exist
        // before the loop reads them.
        rowTexts(list, R.id.userNameTV); // lays the rows out
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.actionStatusIV);
            // getCreatedFromResId gives the drawable resource ID the mark was created from, so
            // marks compare as plain R.drawable ints rather than Drawable objects.
            marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        return marks;
    }

    @Test
    public void listShowsAllClockingsNewestFirstWithTheirSyncMarkAndSyncUploadsThem() throws Exception {
        storeCompany();
        realm.executeTransaction(r -> {
            ActionDao actions = RealmUtils.createActionDao(r);
            User ana = RealmUtils.createUserDao(r).findById("101");
            // The create dates are 1,000 seconds apart (1,000,000, 2,000,000 and 3,000,000 ms), so
            // newest first the order is EXIT, PAUSE, IN, and the IN row with Ana's first project
            // ends up at index 2.
            actions.createAction(Action.IN, ana, ana.getProjects().get(0), null, null, null).setCreateDate(new Date(1_000_000L));
            actions.createAction(Action.PAUSE, RealmUtils.createUserDao(r).findById("102"), null, null, null, null)
                    .setCreateDate(new Date(2_000_000L));
            Action exit = actions.createAction(Action.EXIT, ana, null, null, null, null);
            exit.setCreateDate(new Date(3_000_000L));
            // Only the EXIT is marked synced, so two clockings are left to upload and the marks
            // start as synced, not synced, not synced.
            exit.setSync(true);
        });
        CloackingsActivity activity = Robolectric.buildActivity(CloackingsActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(List.of("Ana Garcia", "Bruno Diaz", "Ana Garcia"), rowTexts(list, R.id.userNameTV));
        assertEquals(List.of(app.getString(R.string.action_button_exit), app.getString(R.string.action_button_pause),
                app.getString(R.string.action_button_in)), rowTexts(list, R.id.actionNameTV));
        assertEquals("Warehouse", rowTexts(list, R.id.projectNameTV).get(2));
        // The EXIT row at index 0 was created with no project, so its project view is hidden
        // rather than shown empty.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.projectNameTV).getVisibility());
        int synced = R.drawable.ic_action_synced, notSynced = R.drawable.ic_action_not_synced;
        assertEquals(List.of(synced, notSynced, notSynced), marks(list));

        shadowOf(activity).clickMenuItem(R.id.action_sync);
        // The sync finishes off the click, so the test waits first on the server's clocking count
        // and then on the marks instead of asserting right after the click.
        until(() -> api.clockings().size() == 4);
        until(() -> marks(list).equals(List.of(synced, synced, synced)));

        // A clocking with a null user, dated 4,000,000 ms, is the newest of all and so takes index
        // 0.
        realm.executeTransaction(r -> RealmUtils.createActionDao(r).createAction(Action.IN, null, null, null, null, null)
                .setCreateDate(new Date(4_000_000L)));
        idle();
        assertEquals("", rowTexts(list, R.id.userNameTV).get(0)); // a reused row keeps no earlier user's name
    }
}
