/*
 * Drives clocking from the check-in grid. Tapping a user opens the PIN keypad, and a valid PIN
 * opens the action dialog, whose four buttons follow the user's last action. Choosing one stores
 * an Action in Realm, which an immediate upload work then sends to the ApiStub. Helpers press keys
 * by resource name, read the PIN error and the button states, and fetch a user's first stored
 * action. The tests cover photo, project and location capture, server and offline PIN checks, the
 * in, pause, return and exit cycle, and the exit comment dialog controlled by
 * COMPANY_API_COMMENTS.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

public class ClockingTest extends CheckInCase {

    /**
     * Fragment tags of the PIN keypad and the action dialog, as looked up through dialog().
     */
    private static final String PIN = "LoginDialogFragment", ACTION = "ActionDialogFragment";

    private void press(String... keys) {
        // Each key's view id is resolved from its resource name at runtime. One idle after all the
        // keys runs their posted updates before the caller checks anything.
        for (String key : keys) inDialog(PIN, screen.getResources().getIdentifier(key, "id", app.getPackageName())).performClick();
        idle();
    }

    private String pinError() {
        CharSequence error = ((TextInputLayout) inDialog(PIN, R.id.userPasswordTI)).getError();
        return error == null ? null : error.toString();
    }

    private List<Boolean> buttons() {
        // The order is in, pause, return, exit, which the expected lists in the tests follow.
        return List.of(inDialog(ACTION, R.id.inBtn).isEnabled(), inDialog(ACTION, R.id.pauseBtn).isEnabled(),
                inDialog(ACTION, R.id.returnBtn).isEnabled(), inDialog(ACTION, R.id.exitBtn).isEnabled());
    }

    private Action lastOf(String userId) {
        idle();
        List<Action> actions = RealmUtils.createActionDao(realm).findAllByUserId(userId);
        // Returns null while the user has no stored action, so until conditions can poll before
        // the first clocking exists.
        return actions.isEmpty() ? null : actions.get(0);
    }

    @Test
    public void clockingInWithPinProjectPhotoAndLocationIsStoredAndUploaded() throws Exception {
        // A front camera at index 0 and the granted permissions allow the photo. The GPS
        // last-known fix supplies the coordinates later expected as 40.5,-3.25.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.5);
        fix.setLongitude(-3.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open(new Intent()); // no pause: the first resume fetches the fix
        // Baseline of global Realm instances once the screen has settled. After the dialogs close,
        // the count must return to it.
        int refs = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());

        cell("Ana Garcia").performClick();
        // Keys 1, 2, 9, back, 3, 4 leave 1234, because back removes the 9.
        press("number1Btn", "number2Btn", "number9Btn", "backBtn", "number3Btn", "number4Btn");
        assertEquals("1234", ((TextView) inDialog(PIN, R.id.userPassword)).getText().toString());
        press("okBtn");
        until(() -> dialog(ACTION) != null);
        // With no clocking yet, only the in button is enabled.
        assertEquals(List.of(true, false, false, false), buttons());
        inDialog(ACTION, R.id.inBtn).performClick();
        until(() -> dialog("UserProjectsDialogFragment") != null);
        RecyclerView projects = (RecyclerView) inDialog("UserProjectsDialogFragment", R.id.list);
        // The dialog's list is measured and laid out by hand so that its first child exists to be
        // read and clicked.
        projects.measure(0, 0);
        projects.layout(0, 0, 500, 500);
        assertEquals("Office", ((TextView) projects.getChildAt(0).findViewById(R.id.checkboxText)).getText().toString()); // by name
        projects.getChildAt(0).performClick();
        until(() -> lastOf("101") != null);

        Action stored = lastOf("101");
        assertEquals("101", stored.getUser().getId());
        assertEquals(Action.IN, stored.getAction());
        assertEquals(2, (int) stored.getProject().getId());
        // The clocking must have been stamped within the last minute.
        assertTrue(System.currentTimeMillis() - stored.getCreateDate().getTime() < 60_000);
        assertEquals("40.5,-3.25", stored.getCoordinates());
        assertTrue(new File(stored.getPicTaken()).exists());
        assertEquals(stored.getLocalId(), RealmUtils.createUserDao(realm).findById("101").getLastAction().getLocalId());
        assertEquals("Clocking saved", ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        // A single unique work named SyncJobService-NOW shows that the save queued an immediate
        // upload.
        List<WorkInfo> upload = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncJobService-NOW").get();
        assertEquals(1, upload.size());

        // isSync turns true once the upload has gone through. The last clocking the ApiStub
        // received must then carry the same user, id, project and coordinates, plus the photo as
        // user_file.
        until(() -> lastOf("101").isSync());
        JsonObject sent = api.clockings().get(api.clockings().size() - 1);
        assertEquals("101", sent.get("USER_ID").getAsString());
        assertEquals(sent.get("INOUT_ID").getAsString(), lastOf("101").getId());
        assertEquals(2, sent.get("INOUT_PROJECT_ID").getAsInt());
        assertEquals("40.5,-3.25", sent.get("INOUT_COORDINATES").getAsString());
        assertTrue(sent.has("user_file"));
        until(() -> Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()) == refs); // the dialogs' stores closed
    }

    @Test
    public void pinIsRequiredCheckedOnTheServerAndLocallyWhenTheServerCantBeReached() throws Exception {
        open(new Intent());
        cell("Bruno Diaz").performClick();
        press("okBtn");
        // An empty PIN fails locally with the required-field error, before any login call.
        assertEquals("This field is required", pinError());

        press("number5Btn", "number6Btn", "number7Btn", "number7Btn", "okBtn");
        // The login rejects 5677, so the action dialog must stay closed.
        until(() -> "Incorrect PIN".equals(pinError()));
        assertNull(dialog(ACTION));

        // With the next call armed to fail, back then 8 turn 5677 into 5678. The dialog still
        // opens, and the last recorded call is the POST user/login that failed.
        api.failNext(0, 1);
        press("backBtn", "number8Btn", "okBtn");
        until(() -> dialog(ACTION) != null);
        assertTrue(api.calls().get(api.calls().size() - 1).equals("POST user/login"));
    }

    /** Taps Bruno (no PIN asked: the setting is off and he has a token) and reads the action dialog's buttons. */
    private List<Boolean> tapBruno() throws InterruptedException {
        cell("Bruno Diaz").performClick();
        until(() -> dialog(ACTION) != null);
        return buttons();
    }

    private void clock(int button, int type) throws InterruptedException {
        tapBruno();
        inDialog(ACTION, button).performClick();
        // Waits until Bruno's first stored action has the given type, which shows that the button
        // stored the clocking.
        until(() -> lastOf("102") != null && lastOf("102").getAction() == type);
    }

    @Test
    public void buttonsFollowTheLastActionAndExitAsksForACommentWhenTheCompanyWantsOne() throws Exception {
        // Turns off the PIN and photo settings under the keys the app reads. commit writes
        // synchronously, so both are in place before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.request_pin_key), false)
                .putBoolean(app.getString(R.string.take_picture_key), false).commit();
        open(new Intent());
        clock(R.id.inBtn, Action.IN);
        assertNull(lastOf("102").getProject()); // Bruno has no projects: none asked
        // After IN, pause and exit are enabled.
        assertEquals(List.of(false, true, false, true), tapBruno());
        dialog(ACTION).dismiss();
        clock(R.id.pauseBtn, Action.PAUSE);
        // After PAUSE, only return is enabled.
        assertEquals(List.of(false, false, true, false), tapBruno());
        dialog(ACTION).dismiss();
        clock(R.id.returnBtn, Action.RETURN);
        // After RETURN, the buttons are the same as after IN.
        assertEquals(List.of(false, true, false, true), tapBruno());
        inDialog(ACTION, R.id.exitBtn).performClick();
        until(() -> dialog("EndDialogConfirm") != null); // plan 2, comments 1
        controller.recreate(); // rotated: the comment dialog comes back and still ends Bruno's day
        screen = controller.get();
        ((EditText) inDialog("EndDialogConfirm", R.id.commentEditText)).setText("left early");
        ((AlertDialog) dialog("EndDialogConfirm").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> lastOf("102").getAction() == Action.EXIT);
        assertEquals("left early", lastOf("102").getComment());

        // Changes the company record on the ApiStub. Only after the refresh downloads it does exit
        // skip the comment dialog.
        api.company().addProperty("COMPANY_API_COMMENTS", 0);
        screen.onRefresh();
        settle();
        clock(R.id.inBtn, Action.IN);
        clock(R.id.exitBtn, Action.EXIT);
        // With comments off, exit must show no dialog and store no comment.
        assertNull(dialog("EndDialogConfirm"));
        assertNull(lastOf("102").getComment());
    }
}
