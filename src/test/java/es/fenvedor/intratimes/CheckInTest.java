/*
 * End-to-end checks of the check-in screen opened through CheckInCase. The grid must follow
 * changes written to Realm, and search must filter from both the SearchView and ACTION_SEARCH
 * intents. Pull-to-refresh must upload then download against the ApiStub and show the error view
 * when a call fails. The drawer must lead to the admin login and to the about page, and the login
 * must keep working across a recreate.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.userAbout.AboutActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.dao.UserDao;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CheckInTest extends CheckInCase {

    @Test
    public void gridShowsTheActiveUsersAndMarksWhoIsClockedIn() throws Exception {
        open(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // Play services available: no dialog
        assertFalse(screen.isFinishing());
        // The expected list fixes both which users are shown and their order in the grid.
        assertEquals(List.of("Ana Garcia", "Bruno Diaz", "Carla Ruiz"), shownNames());
        assertEquals(View.INVISIBLE, cell("Bruno Diaz").findViewById(R.id.status).getVisibility()); // server: last EXIT

        // The changes go straight to Realm, not through the UI or a sync. Only idle runs before
        // the checks, so the grid must follow the store by itself.
        realm.executeTransaction(r -> {
            UserDao users = RealmUtils.createUserDao(r);
            users.findById("102").setDeleted(true);
            User ana = users.findById("101");
            // Storing an IN action as Ana's last action is what makes her status marker turn
            // visible below.
            ana.setLastAction(RealmUtils.createActionDao(r).createAction(Action.IN, ana, null, null, null, null));
        });
        idle();
        assertEquals(List.of("Ana Garcia", "Carla Ruiz"), shownNames());
        assertEquals(View.VISIBLE, cell("Ana Garcia").findViewById(R.id.status).getVisibility());
        assertEquals(View.INVISIBLE, cell("Carla Ruiz").findViewById(R.id.status).getVisibility());
    }

    @Test
    public void searchFiltersByNameFromTheSearchViewAndFromASearchIntent() throws Exception {
        open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "carla"));
        // Polled with until, which idles the main looper between tries, so filtering posted there
        // gets applied.
        until(() -> shownNames().equals(List.of("Carla Ruiz")));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("BRU", false);
        until(() -> shownNames().equals(List.of("Bruno Diaz")));
        // An empty query must bring back all three users.
        search.setQuery("", false);
        until(() -> shownNames().size() == 3);

        // newIntent delivers a second search intent to the running activity without rebuilding it.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ana"));
        until(() -> shownNames().equals(List.of("Ana Garcia")));
    }

    @Test
    public void pullToRefreshUploadsThenDownloadsAUserNewOnTheServer() throws Exception {
        open(new Intent());
        // Creates a user on the ApiStub with a raw HTTP POST that bypasses the app, so only the
        // refresh can bring it into the grid. The response is closed to release the connection.
        new OkHttpClient().newCall(new Request.Builder().url(api.baseUrl() + "user").header("token", "company-token-acme")
                .post(new FormBody.Builder().add("user_name", "Dora New").add("user_email", "dora@acme.example").build()).build()).execute().close();
        // The call count is taken here so the slice below holds only the refresh's calls.
        int before = api.calls().size();

        screen.onRefresh();
        settle();
        until(() -> shownNames().contains("Dora New"));
        List<String> calls = api.calls().subList(before, api.calls().size());
        assertEquals("GET my-company", calls.get(0)); // upload: company refresh (nothing else to send)
        assertEquals("GET my-company", calls.get(1)); // download
        // Counted within the slice only, so the three calls of the first sync are not included.
        assertEquals(4, calls.stream().filter("GET user/clockings"::equals).count());

        // Arms a failure before the next refresh so this sync ends in the error state checked
        // below.
        api.failNext(0, 1);
        screen.onRefresh();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error).getVisibility()); // a failed sync: the message, no spinner
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void drawerOpensTheAdminLoginAndTheUserAboutPage() throws Exception {
        open(new Intent());
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        NavigationView nav = screen.findViewById(R.id.nav_view);

        // Passing false opens the drawer without animation, so the menu action runs at once.
        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(R.id.nav_admin_menu, 0);
        assertNotNull(dialog("LoginAdminDialogFragment"));

        drawer.openDrawer(GravityCompat.START, false);
        nav.getMenu().performIdentifierAction(R.id.nav_about_menu, 0);
        // The activity's shadow returns the intent the about item launched, and consumes it.
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("USER_ABOUT", about.getStringExtra("ABOUT_TYPE"));
        assertTrue(Robolectric.buildActivity(AboutActivity.class, about).setup().get().getWindow().getDecorView().isShown());

        // Baseline of global Realm instances before the recreate, compared at the end once the
        // admin screen has been reached.
        int refs = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        controller.recreate(); // rotated: the login dialog comes back on the new screen and still opens the admin
        screen = controller.get();
        // Clearing the queued starts makes awaitStartedActivity below return the admin screen's
        // intent and not the permission request.
        shadowOf(app).clearNextStartedActivities(); // the permission request the new screen makes
        AlertDialog login = (AlertDialog) dialog("LoginAdminDialogFragment").getDialog();
        ((EditText) login.findViewById(R.id.username)).setText("admin@acme.example");
        ((EditText) login.findViewById(R.id.userPassword)).setText("admin123");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AdminActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        until(() -> Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()) == refs - 1); // the login dialog's store closed
    }
}
