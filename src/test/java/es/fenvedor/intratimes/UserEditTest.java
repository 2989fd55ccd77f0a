/*
 * Robolectric tests for the admin form that creates and edits users. They fill the name, email and
 * password fields, tap save, and check validation errors, calls to the fake server, the stored
 * user and the return to the admin screen. Photos come through a chooser that starts the camera or
 * the gallery for a result, and the tests answer those requests themselves, writing a real PNG
 * where the camera was told to save. failNext on the fake server makes a save fail so the snackbar
 * error and the later upload can be seen.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Result;
import app.data.SyncManager;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditActivity;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserEditTest extends AdminTestCase {

    private Activity form(String userId) {
        return formController(userId).get();
    }

    private ActivityController<UserCreateEditActivity> formController(String userId) {
        Intent intent = new Intent(app, UserCreateEditActivity.class);
        // Without an id the form opens to create a user; with one it opens that user for editing.
        if (userId != null) intent.putExtra("INTRATIME_USER_ID", userId);
        ActivityController<UserCreateEditActivity> form = Robolectric.buildActivity(UserCreateEditActivity.class, intent).setup().visible();
        idle();
        return form;
    }

    private static EditText field(Activity form, int id) {
        return form.findViewById(id);
    }

    /** Fills the form (null leaves a field as it is), clears old errors and taps save. */
    private static void save(Activity form, String name, String email, String password) {
        int[] ids = {R.id.nameET, R.id.emailET, R.id.passwordET};
        String[] values = {name, email, password};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) field(form, ids[i]).setText(values[i]);
            // Errors are cleared on every field, filled or not, so an error left by an earlier
            // save cannot satisfy the next assertion.
            field(form, ids[i]).setError(null);
        }
        form.findViewById(R.id.fab_save).performClick();
    }

    private static void writeImage(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the photo and picks the chooser's item; returns the picker's request. */
    private static ShadowActivity.IntentForResult pickPhoto(Activity form, int item) {
        form.findViewById(R.id.photoIV).performClick();
        idle();
        // The chooser is an AlertDialog list, where item 0 starts the camera and item 1 the
        // gallery, as the request actions asserted by the callers show.
        android.widget.ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        // The request is taken first, then the application's started activities are cleared so
        // later checks do not find the picker.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return request;
    }

    @Test
    public void createValidatesPostsWithTheGalleryPhotoStoresAndReturnsToAdmin() throws Exception {
        storeCompany();
        Activity form = form(null);
        String required = app.getString(R.string.field_require);
        // On create all three fields are empty, and each, password included, must show the
        // required error.
        save(form, "", "", "");
        for (int id : new int[]{R.id.nameET, R.id.emailET, R.id.passwordET}) assertEquals(required, field(form, id).getError());
        // An email already used by another user is rejected on the email field.
        save(form, "Dora Vidal", "Bruno@acme.example", "secret");
        assertEquals(app.getString(R.string.email_exist_error), field(form, R.id.emailET).getError());

        File picked = new File(app.getCacheDir(), "gallery.png");
        writeImage(picked);
        ShadowActivity.IntentForResult gallery = pickPhoto(form, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picked image comes back as a file Uri in the result's data, the way a gallery
        // returns its choice.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        until(() -> { // shown before saving; Picasso hands its results on in batches, a clock tick later
            SystemClock.sleep(50);
            return ((ImageView) form.findViewById(R.id.photoIV)).getDrawable() != null;
        });

        // failNext makes the next save fail, so the form shows the server_error snackbar and
        // leaves save enabled.
        api.failNext(0, 1);
        // Only the email changes; the name and password typed in the earlier attempt stay in their
        // fields.
        save(form, null, "Dora@acme.example", null);
        until(() -> form.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.server_error),
                ((TextView) form.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertTrue(form.findViewById(R.id.fab_save).isEnabled());

        // Saving again with every field unchanged now succeeds, since the forced failure was used
        // up.
        save(form, null, null, null);
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertEquals(app.getString(R.string.user_created), ShadowToast.getTextOfLatestToast());
        String id = api.users().get(api.users().size() - 1).get("USER_ID").getAsString();
        User dora = RealmUtils.createUserDao(realm).findById(id);
        // The email was typed with a capital letter and is stored in lower case.
        assertEquals("dora@acme.example", dora.getEmail());
        assertTrue(dora.isCreatedInIntratime());
        // The stored image URL equals the one the server holds, so the gallery photo went up with
        // the create.
        assertEquals(api.user(id).get("USER_IMAGE").getAsString(), dora.getUserImage()); // the photo was sent

        Activity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        idle();
        assertTrue(rowTexts(admin.findViewById(R.id.list), R.id.name).contains("Dora Vidal"));
    }

    @Test
    public void editNeedsNameAndEmailRejectsATakenEmailAndUpdatesTheServerAndTheStore() throws Exception {
        storeCompany();
        Activity form = form("101");
        assertEquals("Ana Garcia", field(form, R.id.nameET).getText().toString());
        // When editing, only name and email are required, so an empty password shows no error.
        save(form, "", "", "");
        assertEquals(app.getString(R.string.field_require), field(form, R.id.nameET).getError());
        assertEquals(app.getString(R.string.field_require), field(form, R.id.emailET).getError());
        assertNull(field(form, R.id.passwordET).getError());
        save(form, "Ana Maria", "carla@acme.example", "");
        assertEquals(app.getString(R.string.email_exist_error), field(form, R.id.emailET).getError());

        // The name typed in the rejected attempt is still in its field and is saved with the new
        // email.
        save(form, null, "ana.maria@acme.example", null);
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertEquals(app.getString(R.string.user_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana Maria", api.user("101").get("USER_NAME").getAsString());
        assertEquals("ana.maria@acme.example", RealmUtils.createUserDao(realm).findById("101").getEmail());
    }

    /**
     * Answers the camera request with RESULT_OK and an empty intent after writing an image where
     * its EXTRA_OUTPUT Uri points, as a real camera writes to the given output.
     */
    private void takePhoto(Activity form) throws Exception {
        ShadowActivity.IntentForResult camera = pickPhoto(form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePhoto(camera);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    private void writePhoto(ShadowActivity.IntentForResult camera) throws Exception {
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image goes into the external cache directory under the Uri's last path segment, the
        // place the form reads it back from.
        writeImage(new File(app.getExternalCacheDir(), output.getLastPathSegment()));
    }

    @Test
    public void aCameraPhotoBecomesTheUsersPhotoOnTheServerOrIsKeptForTheNextUpload() throws Exception {
        storeCompany();
        Activity form = form("102");
        // With the server failing, the photo is kept as a local .jpg avatar and the user is left
        // unsynced, so the later upload sends it.
        api.failNext(0, 1);
        takePhoto(form);
        until(() -> form.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        User bruno = RealmUtils.createUserDao(realm).findById("102");
        assertTrue(bruno.getAvatar().endsWith(".jpg") && !bruno.realmGet$isSync());
        assertTrue(await(cb -> SyncManager.getInstance().uploadAsync(app, cb)) instanceof Result.SuccessResult);
        assertTrue(api.user("102").has("USER_IMAGE"));

        // With the server working, the photo is sent at once and the form returns to admin with
        // the server's URL stored.
        takePhoto(form);
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        String sent = api.user("102").get("USER_IMAGE").getAsString();
        assertEquals(sent, RealmUtils.createUserDao(realm).findById("102").getUserImage());
    }

    @Test
    public void typedTextSurvivesThePhotoChooserAndACameraPhotoSurvivesRecreationAndIsSentOnce() throws Exception {
        storeCompany();
        ActivityController<UserCreateEditActivity> form = formController("102");
        field(form.get(), R.id.nameET).setText("Bruno D");
        ShadowActivity.IntentForResult camera = pickPhoto(form.get(), 0);
        // Pausing and resuming without recreation must keep the typed name.
        form.pause().stop().restart().resume(); // back from the camera app
        assertEquals("Bruno D", field(form.get(), R.id.nameET).getText().toString());

        // The result is delivered to the recreated instance with the original request code, so the
        // new instance must still know where the photo was written.
        form.recreate(); // while the camera app was open
        writePhoto(camera);
        shadowOf(form.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(AdminActivity.class.getName(), className(awaitStartedActivity()));
        assertTrue(api.user("102").has("USER_IMAGE"));
        awaitNetwork();
        // Counts every call that is not a GET, which is every send to the server.
        java.util.function.Supplier<Long> sends = () -> api.calls().stream().filter(call -> !call.startsWith("GET")).count();
        long sent = sends.get();
        form.recreate();
        awaitNetwork();
        // A second recreation must not send the photo again.
        assertEquals(sent, (long) sends.get()); // the photo is not sent again
    }

    @Test
    public void aSaveAnsweredAfterTheFormWasLeftEndsWithoutACrash() throws Exception {
        storeCompany();
        ActivityController<UserCreateEditActivity> form = formController(null);
        int users = api.users().size();
        save(form.get(), "Dora Vidal", "dora@acme.example", "secret");
        // The form is destroyed before the server answers; the test only needs that answer to
        // arrive without a crash and the user to be created.
        form.pause().stop().destroy();
        awaitNetwork();
        assertEquals(users + 1, api.users().size());
    }
}
