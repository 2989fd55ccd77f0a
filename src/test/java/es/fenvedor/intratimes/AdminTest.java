/*
 * Robolectric tests of the admin flow, run on the helpers AdminTestCase provides (storeCompany,
 * idle, until, api, realm and the rest). openAdminLogin reaches the login dialog the way a user
 * would, through the check-in screen's drawer, and signIn fills and submits it. The tests call
 * storeCompany before each flow, and they check what each step starts: the next started activity,
 * the calls logged by api, and the clockings it received.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.admin.cloackings.CloackingsActivity;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditActivity;
import es.fenvedor.intratimes.features.reports.ReportsActivity;
import es.fenvedor.intratimes.features.settings.SettingsActivity;
import es.fenvedor.intratimes.features.userAbout.AboutActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdminTest extends AdminTestCase {

    /** Opens the check-in screen's drawer, picks admin and returns the login dialog. */
    private AlertDialog openAdminLogin() {
        // setup() drives the activity through create, start and resume, so the drawer and
        // navigation view exist before they are used.
        Activity checkIn = Robolectric.buildActivity(UsersActionActivity.class).setup().get();
        ((DrawerLayout) checkIn.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) checkIn.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_admin_menu, 0);
        // The menu action posts work to the main looper; idle lets it run so the dialog exists
        // before it is read.
        idle();
        // The cast assumes the latest dialog shown is the admin login dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the password error read right after the click; asynchronous outcomes are awaited by
     * the callers with until.
     */
    private static CharSequence signIn(AlertDialog dialog, String mail, String password) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.username)).setText(mail);
        ((EditText) dialog.findViewById(R.id.userPassword)).setText(password);
        TextInputLayout passwordLayout = dialog.findViewById(R.id.userPasswordTI);
        // The error is cleared first, so any error seen afterwards comes from this submit and not
        // from an earlier one.
        passwordLayout.setError(null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return passwordLayout.getError();
    }

    @Test
    public void adminLoginFromTheCheckInDrawerOpensTheAdminScreen() throws Exception {
        storeCompany();
        AlertDialog dialog = openAdminLogin();
        // Two empty fields must both fail validation with the same field_require text.
        signIn(dialog, "", "");
        String required = app.getString(R.string.field_require);
        assertEquals(required, ((TextInputLayout) dialog.findViewById(R.id.usernameTI)).getError());
        assertEquals(required, ((TextInputLayout) dialog.findViewById(R.id.userPasswordTI)).getError());

        // The mail is typed with a capital first letter and must still open the admin screen; the
        // login request must appear in the api call log.
        signIn(dialog, "Admin@acme.example", "admin123");
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertTrue(api.calls().contains("POST companies/login"));
    }

    @Test
    public void refusedLoginShowsInvalidCredentialsAndUnreachableServerChecksTheStoredCompany() throws Exception {
        storeCompany();
        AlertDialog dialog = openAdminLogin();
        TextInputLayout passwordLayout = dialog.findViewById(R.id.userPasswordTI);
        signIn(dialog, "admin@acme.example", "wrong");
        // The first attempt reaches the server, which refuses it; the error appears and no
        // activity is started.
        until(() -> passwordLayout.getError() != null); // 401
        assertNull(shadowOf(app).getNextStartedActivity());

        // The next request is made to fail through api.failNext, and a wrong password must still
        // be refused.
        api.failNext(0, 1);
        signIn(dialog, "admin@acme.example", "wrong");
        until(() -> passwordLayout.getError() != null); // offline: stored MD5 differs
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the request failed again, the right password must still open the admin screen.
        api.failNext(0, 1);
        signIn(dialog, "admin@acme.example", "admin123");
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
    }

    @Test
    public void adminScreenListsSearchesRefreshesAddsAndNavigates() throws Exception {
        storeCompany();
        // The clocking is written inside a transaction, so there is one clocking for the refresh
        // below to upload.
        realm.executeTransaction(r -> RealmUtils.createActionDao(r)
                .createAction(Action.IN, RealmUtils.createUserDao(r).findById("101"), null, null, null, null));
        ActivityController<AdminActivity> controller = Robolectric.buildActivity(AdminActivity.class).setup().visible();
        AdminActivity admin = controller.get();
        idle();
        RecyclerView list = admin.findViewById(R.id.list);
        // Three users are listed before any search.
        assertEquals(3, list.getAdapter().getItemCount());

        Toolbar toolbar = admin.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("bru", false);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bruno Diaz", rowTexts(list, R.id.name).get(0));

        // pull to refresh: the listener the layout calls uploads the unsynced clocking
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The count is taken before the refresh, so the check below expects exactly one more
        // clocking.
        int sent = api.clockings().size();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(admin.findViewById(R.id.swipe_refresh))).onRefresh();
        until(() -> api.clockings().size() == sent + 1);

        admin.findViewById(R.id.fab_add_person).performClick();
        // The add button must start the user create screen.
        assertEquals(UserCreateEditActivity.class.getName(), className(shadowOf(admin).getNextStartedActivity()));

        ((DrawerLayout) admin.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = admin.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_reports, R.id.nav_clockings, R.id.nav_settings_menu, R.id.nav_about_menu};
        Class<?>[] screens = {ReportsActivity.class, CloackingsActivity.class, SettingsActivity.class, AboutActivity.class};
        Intent next = null;
        // getNextStartedActivity takes the intent out of the queue, so each check sees only the
        // intent started by that menu item.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            next = shadowOf(admin).getNextStartedActivity();
            assertEquals(screens[i].getName(), className(next));
        }
        // next is the intent from the last item, the About screen, which must carry the admin
        // variant.
        assertEquals("ADMIN_ABOUT", next.getStringExtra("ABOUT_TYPE"));

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(admin.findViewById(R.id.swipe_refresh))).onRefresh();
        // A second refresh is started and the activity is destroyed while that upload is still
        // running; awaitNetwork follows, so the test ends only after it returns.
        controller.pause().stop().destroy(); // left before the upload ends
        awaitNetwork();
    }
}
