/*
 * Robolectric tests for the admin's user detail and clocking detail screens. They seed the store
 * with storeCompany and local clockings, open UserDetailActivity or ActionDetailActivity through
 * intent extras, then check what is shown, where taps lead and what delete does locally and on the
 * fake server. detailController builds the detail screen up to visible and idles so that its
 * loading has settled before views are read. clocking writes an Action with a chosen time,
 * coordinates and picture in its own transaction. The delete tests also cover a confirmation given
 * after rotation or after the screen was destroyed.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.admin.actionFeed.ActionDetailActivity;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditActivity;
import es.fenvedor.intratimes.features.admin.userFeed.detail.UserDetailActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UserDetailTest extends AdminTestCase {

    private Activity detail(String userId) {
        return detailController(userId).get();
    }

    private ActivityController<UserDetailActivity> detailController(String userId) {
        Intent intent = new Intent(app, UserDetailActivity.class).putExtra("INTRATIME_USER_ID", userId);
        // visible() attaches the window so clicks and image loading run as they would on screen,
        // and the idle lets queued work finish before the caller reads views.
        ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().visible();
        idle();
        return detail;
    }

    /**
     * Uses an explicit transaction because the date and coordinates are set after createAction;
     * committing makes the action visible to screens built afterwards.
     */
    private Action clocking(String userId, int type, long time, String coordinates, String picture) {
        realm.beginTransaction();
        Action action = RealmUtils.createActionDao(realm).createAction(type, RealmUtils.createUserDao(realm).findById(userId), null, picture, null, null);
        // The creation date is overwritten so the tests control order, for example an EXIT at
        // 3,000,000 ms is newer than an IN at 1,000,000 ms.
        action.setCreateDate(new Date(time));
        action.setCoordinates(coordinates);
        realm.commitTransaction();
        return action;
    }

    private File file(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // Writes a real 8×8 PNG so image loading has a decodable file to show.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void detailShowsTheUserThePhotoByPriorityAndTheClockingsNewestFirst() throws Exception {
        storeCompany();
        // User 101 gets both a remote image URL and a local avatar, 103 only the local avatar and
        // 102 neither, giving one case for each step of the photo priority.
        String url = api.baseUrl() + "files/ana.png", photo = file("carla.png").getPath();
        realm.executeTransaction(r -> {
            User ana = RealmUtils.createUserDao(r).findById("101");
            ana.setUserImage(url);
            ana.setAvatar(photo);
            RealmUtils.createUserDao(r).findById("103").setAvatar(photo);
        });
        Action in = clocking("101", Action.IN, 1_000_000L, null, null);
        Action exit = clocking("101", Action.EXIT, 3_000_000L, null, null);
        // A clocking for another user, which must not appear in user 101's list.
        clocking("102", Action.PAUSE, 2_000_000L, null, null);

        Activity activity = detail("101");
        assertEquals("Ana Garcia", ((TextView) activity.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("ana@acme.example", ((TextView) activity.findViewById(R.id.emailTV)).getText().toString());
        until(() -> api.calls().contains("GET files/ana.png")); // the remote photo first
        // No colour filter means a real photo is shown rather than the tinted placeholder.
        assertNull(((ImageView) activity.findViewById(R.id.photoIV)).getColorFilter());
        // The EXIT at 3,000,000 ms is listed before the IN at 1,000,000 ms, so the list runs
        // newest first and leaves out 102's PAUSE.
        RecyclerView list = activity.findViewById(R.id.actionsList);
        assertEquals(List.of(app.getString(R.string.action_button_exit), app.getString(R.string.action_button_in)),
                rowTexts(list, R.id.actionNameTV));

        // Row 0 is the newest clocking, so its detail must receive the EXIT action's local id.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), className(next));
        assertEquals(exit.getLocalId(), next.getStringExtra("LOCAL_ACTION_ID"));
        activity.findViewById(R.id.userEditBtn).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCreateEditActivity.class.getName(), className(next));
        assertEquals("101", next.getStringExtra("INTRATIME_USER_ID"));

        assertNull(((ImageView) detail("103").findViewById(R.id.photoIV)).getColorFilter()); // the local file next
        assertNotNull(((ImageView) detail("102").findViewById(R.id.photoIV)).getColorFilter()); // else the tinted placeholder
    }

    @Test
    public void actionDetailMarksTheClockingOnTheMapAndShowsItsPhoto() throws Exception {
        storeCompany();
        // Only this clocking has coordinates and a picture file; the other one has neither.
        Action located = clocking("101", Action.IN, 1_000_000L, "40.5,-3.6", file("pic.jpg").getPath());
        Action unlocated = clocking("101", Action.EXIT, 2_000_000L, null, null);
        List<GoogleMap> maps = new ArrayList<>();
        // The located clocking is opened twice, the second time recreated; getMapAsync adds each
        // screen's map to maps in turn, so indexes 0, 1 and 2 follow this array.
        Action[] actions = {located, unlocated, located};
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            Intent intent = new Intent(app, ActionDetailActivity.class)
                    .putExtra("LOCAL_ACTION_ID", action.getLocalId()).putExtra("INTRATIME_USER_ID", "101");
            ActivityController<ActionDetailActivity> controller = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup();
            if (i == 2) controller.recreate(); // rotated
            FragmentActivity activity = controller.get();
            idle();
            ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.action_detail_map)).getMapAsync(maps::add);
            if (action == located) assertNotNull(((ImageView) activity.findViewById(R.id.actionPicIV)).getDrawable());
        }
        // For the located clocking, one marker sits at its coordinates and the first camera update
        // centres on it at zoom 15.
        GoogleMap map = maps.get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals(40.5, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(-3.6, map.getMarkers().get(0).getPosition().longitude, 0);
        assertEquals(15f, map.getCameraUpdates().get(0).getZoom(), 0);
        assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraUpdates().get(0).getTarget());
        // A clocking without coordinates gets no marker.
        assertTrue(maps.get(1).getMarkers().isEmpty());
        // After recreation the marker is placed again at the same position.
        assertEquals(map.getMarkers().get(0).getPosition(), maps.get(2).getMarkers().get(0).getPosition());
    }

    /**
     * Taps delete, idles so the confirmation dialog exists, then presses its positive button on
     * the latest dialog.
     */
    private void confirmDelete(Activity activity) {
        activity.findViewById(R.id.userDeleteBtn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAfterConfirmationRemovesTheUserOnTheServerOrOnlyLocallyAndReturnsToAdmin() throws Exception {
        storeCompany();
        confirmDelete(detail("101"));
        // Deleting a server user removes it from the fake server, and locally it is marked deleted
        // and synced instead of being removed.
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertNull(api.user("101"));
        User ana = RealmUtils.createUserDao(realm).findById("101");
        assertTrue(ana.isDeleted() && ana.realmGet$isSync());

        // A user made with new User(false) exists only on the tablet, so deleting it must make no
        // API call, as the call counts before and after show.
        User local = new User(false);
        local.setName("Local Only");
        realm.executeTransaction(r -> RealmUtils.createUserDao(r).copyUser(local));
        int calls = api.calls().size();
        confirmDelete(detail(local.getId()));
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertEquals(calls, api.calls().size());
        assertTrue(RealmUtils.createUserDao(realm).findById(local.getId()).isDeleted());

        // A fresh admin list then shows only the two remaining users, so deleted users are left
        // out.
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        idle();
        assertEquals(List.of("Bruno Diaz", "Carla Ruiz"), rowTexts(admin.findViewById(R.id.list), R.id.name));
    }

    @Test
    public void deleteConfirmedAfterRotationOrAnsweredAfterTheScreenWasLeftStillMarksTheUser() throws Exception {
        storeCompany();
        ActivityController<UserDetailActivity> detail = detailController("101");
        detail.get().findViewById(R.id.userDeleteBtn).performClick();
        idle();
        // Recreating while the dialog is up checks that confirming afterwards still deletes the
        // user and returns to admin.
        detail.recreate();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertNull(api.user("101"));

        detail = detailController("102");
        confirmDelete(detail.get());
        // The screen is destroyed right after confirming, so the delete finishes without it; until
        // waits for the local mark.
        detail.pause().stop().destroy();
        until(() -> RealmUtils.createUserDao(realm).findById("102").isDeleted());
        assertNull(api.user("102"));
    }
}
