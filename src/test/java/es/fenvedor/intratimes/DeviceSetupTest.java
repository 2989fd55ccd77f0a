/*
 * Drives the device setup screen. A code and password typed into the form are first checked for
 * blanks, then sent to the fake server. On success the device is stored and the check-in screen
 * opens; on failure the form comes back with a message. open builds the activity and clears what
 * it started at launch, so later checks on started activities see only what a submit caused. The
 * helpers share the setup field, so open must run first in each test, and failWith waits for the
 * request to end by polling the form while running the main looper.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import es.fenvedor.intratimes.app.InstallId;
import es.fenvedor.intratimes.features.deviceSettings.SetDeviceActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;
import es.fenvedor.intratimes.model.Device;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceSetupTest extends AppTestCase {

    private SetDeviceActivity setup;

    private void open() {
        setup = Robolectric.buildActivity(SetDeviceActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the permission request a new install makes
    }

    /**
     * Both fields are set on every call, so a field left blank is sent as an empty string rather
     * than keeping its earlier text.
     */
    private void submit(String code, String password) {
        ((TextView) setup.findViewById(R.id.userCodeEdit)).setText(code);
        ((TextView) setup.findViewById(R.id.passwordEdit)).setText(password);
        setup.findViewById(R.id.submitButton).performClick();
    }

    private CharSequence error(int layout) {
        return ((TextInputLayout) setup.findViewById(layout)).getError();
    }

    /** Submits, checks the progress shows while loading, waits for the form to come back, returns the message. */
    private String failWith(String code, String password) throws InterruptedException {
        submit(code, password);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.progressBar).getVisibility());
        // The loop polls at most 500 times at 10 ms, about five seconds, running pending
        // main-thread work each time, and stops as soon as the form is visible again.
        for (int i = 0; i < 500 && setup.findViewById(R.id.formLayout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, setup.findViewById(R.id.progressBar).getVisibility());
        // String.valueOf turns a null error into the text "null", so a missing message fails the
        // comparison instead of throwing.
        return String.valueOf(error(R.id.passwordLayout));
    }

    @Test
    public void seededCodeAndPasswordStoreTheDeviceAndOpenTheCheckInScreenWithTheCompanysUsers() throws Exception {
        open();
        submit("TABLET1", "tab1pass");
        Intent next = awaitStartedActivity();
        assertEquals(UsersActionActivity.class.getName(), next.getComponent().getClassName());
        // api.calls records each request as method plus path; a successful setup makes only the
        // company request.
        assertEquals(List.of("GET my-company"), api.calls());
        assertEquals(InstallId.getInstallId(app), api.device("TABLET1").get("installId").getAsString()); // signed with this install
        Device device = realm.where(Device.class).findFirst();
        // The Device is stored with id 1 and with the code and password exactly as typed.
        assertEquals(1, device.id);
        assertEquals("TABLET1", device.getDeviceId());
        assertEquals("tab1pass", device.getPassword());

        RecyclerView grid = Robolectric.buildActivity(UsersActionActivity.class, next).setup().get().findViewById(R.id.list);
        // The grid fills only after the first sync ends, so this loop polls until the adapter
        // exists and holds three users or about five seconds pass.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(3, grid.getAdapter().getItemCount()); // Ana, Bruno, Carla from the first sync
    }

    @Test
    public void emptyFieldsAreRequiredAndEachFailureShowsItsMessageOnTheForm() throws Exception {
        open();
        String required = app.getString(R.string.field_require);
        submit("", "");
        // Each blank field gets the required error on its own layout. After the second and third
        // submits a filled field has its earlier error cleared, as the null checks show.
        assertEquals(required, String.valueOf(error(R.id.userCodeLayout)));
        assertEquals(required, String.valueOf(error(R.id.passwordLayout)));
        submit("TABLET1", "");
        assertNull(error(R.id.userCodeLayout));
        assertEquals(required, String.valueOf(error(R.id.passwordLayout)));
        submit("", "tab1pass");
        assertEquals(required, String.valueOf(error(R.id.userCodeLayout)));
        assertNull(error(R.id.passwordLayout));
        idle();
        // Blank fields stop the submit before any request: even after pending work runs, the
        // server has seen no call.
        assertTrue(api.calls().isEmpty());

        // Five failing submits follow, and each reaches the server once. The first sends a wrong
        // password and the second a code the server reports in use. The other three come from
        // failNext with status 400, 500 and 0. Status 500 is appended to the server error text,
        // and status 0 gives the internet error.
        assertEquals(app.getString(R.string.credentials_error), failWith("TABLET1", "wrong"));
        assertEquals(app.getString(R.string.code_in_use), failWith("TABLET2", "tab2pass"));
        api.failNext(400, 1);
        assertEquals(app.getString(R.string.token_error), failWith("TABLET1", "tab1pass"));
        api.failNext(500, 1);
        assertEquals(app.getString(R.string.server_error) + " 500", failWith("TABLET1", "tab1pass"));
        api.failNext(0, 1);
        assertEquals(app.getString(R.string.internet_error), failWith("TABLET1", "tab1pass"));
        // Five calls, one per failed submit, and no Device row, so no failure leaves a stored
        // device behind.
        assertEquals(5, api.calls().size());
        assertNull(realm.where(Device.class).findFirst());
    }
}
