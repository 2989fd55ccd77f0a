package es.fenvedor.intratimes.features.admin.userFeed.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import c.d.a.a.c.b_2;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import app.data.UserRemoteRepository;
import es.fenvedor.intratimes.databinding.UserCreateEditFragmentBinding;
import d.a.a.g.crypto.CryptoUtils;
import d.a.a.g.permission.PermissionUtils;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import java.io.File;
import java.util.List;

/**
 * Shows a form to create of edit a new user
 */
public class UserCreateEditActivityFragment extends Fragment implements UserCreateEditCallback, b_2 {

    private UserCreateEditFragmentBinding binding;

    private String userId;
    private Realm realm;
    private Company company;
    private User user;
    private String pendingName;

    private c.d.a.a.b_2 galleryChooser;
    private c.d.a.a.a_2 cameraChooser;

    private String mediaPath;
    private String finalPath;
    private String thumbPath;
    private String cameraPath;

    private int chooserType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3111) {
                if (galleryChooser == null) {
                    galleryChooser = createGalleryChooser();
                }
                galleryChooser.u(data);
            } else if (requestCode == 4222) {
                if (cameraChooser == null) {
                    cameraChooser = createCameraChooser();
                    cameraChooser.q(cameraPath);
                }
                cameraChooser.u(data);
            }
        }
    }

    @Override
    public void T0(Bundle savedInstanceState) {
        if (S() != null) {
            userId = S().getString("INTRATIME_USER_ID");
        }
        super.T0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = Realm.S0();
        if (!TextUtils.isEmpty(userId)) {
            company = RealmUtils.createCompanyDao(realm).getCompany();
            user = RealmUtils.createUserDao(realm).findById(userId);
        }

        binding = UserCreateEditFragmentBinding.inflate(inflater, container, false);
        binding.photoImage.setOnClickListener(clickListener);
        binding.saveButton.setOnClickListener(clickListener);

        return binding.getRootView();
    }

    @Override
    public void a1() {
        realm.close();
        super.a1();
        binding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Check if granted
            if (PermissionUtils.hasPermissions(U1(), PermissionUtils.CAMERA_PERMISSIONS)) {
                showPhotoChooser();
            }
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.photoIV) {
                if (!PermissionUtils.hasPermissions(U1(), PermissionUtils.CAMERA_PERMISSIONS)) {
                    requestPermissions(PermissionUtils.CAMERA_PERMISSIONS, 3);
                } else {
                    showPhotoChooser();
                }
            } else if (view.getId() == R.id.fab_save) {
                // Disable save until the operation finishes
                binding.saveButton.setEnabled(false);
                submitForm(binding.nameEdit.getText().toString(),
                        binding.emailEdit.getText().toString(), binding.passwordEdit.getText().toString());
            }
        }
    };

    @Override
    public void p1(Bundle outState) {
        super.p1(outState);
        if (chooserType != 0) {
            outState.putInt("chooser_type", chooserType);
        }
        if (mediaPath != null) {
            outState.putString("media_path", mediaPath);
        }
        if (finalPath != null) {
            outState.putString("final_path", finalPath);
            outState.putString("thumb_path", thumbPath);
        }
    }

    @Override
    public void q1() {
        super.q1();
        if (userId != null) {
            binding.nameEdit.setText(user != null ? user.getName() : "");
            binding.emailEdit.setText(user != null ? user.getEmail() : "");
        }
        updatePhotoPreview();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore state
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("media_path")) {
                mediaPath = savedInstanceState.getString("media_path");
            }
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("final_path")) {
                finalPath = savedInstanceState.getString("final_path");
                thumbPath = savedInstanceState.getString("thumb_path");
                updateUserImage(thumbPath);
            }
        }
    }

    @Override
    public void m(List<c.d.a.a.d.b_2> files) {
        if (!files.isEmpty()) {
            c.d.a.a.d.b_2 mediaFile = files.get(0);
            finalPath = mediaFile.h();
            thumbPath = mediaFile.I();

            // Update the user image with the thumbnail
            if (!TextUtils.isEmpty(thumbPath)) {
                updateUserImage(thumbPath);
            }
        }
    }

    @Override
    public void onRequestFailed() {
        if (!C0()) {
            showServerError();
        }
    }

    @Override
    public void G(final String errorMessage) {
        T1().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UserCreateEditActivityFragment.this.N(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onUserSynced(User user) {
        // Update the user with the updated data
        realm.beginTransaction();
        this.user.setName(user.getName());
        this.user.setEmail(user.getEmail());
        this.user.setLogin(user.getLogin());
        this.user.setRemoteKey(user.getRemoteKey());
        // Remove the password if any
        this.user.setPassword(null);
        this.user.setPasswordHash(user.getPasswordHash());
        this.user.setRegistered(true);
        this.user.setPhotoUrl(user.getPhotoUrl());
        this.user.setDataSynced(true);
        this.user.setImageSynced(true);
        realm.e();

        if (!C0()) {
            showUserUpdatedMessage();
        }
    }

    @Override
    public void onUserUpdated(User user) {
        // Update the user with the updated data
        realm.beginTransaction();
        this.user.setName(user.getName());
        this.user.setEmail(user.getEmail());
        this.user.setLogin(user.getLogin());
        if (TextUtils.isEmpty(user.getPasswordHash()) || TextUtils.isEmpty(user.getPassword())) {
            this.user.setPasswordHash(user.getPasswordHash());
            this.user.setPassword(user.getPassword());
        }
        // Update the remote url
        this.user.setPhotoUrl(user.getPhotoUrl());
        this.user.setDataSynced(false);
        this.user.setImageSynced(false);
        realm.e();

        if (!C0()) {
            showUserUpdatedMessage();
        }
    }

    @Override
    public void onUserSaved(User user) {
        boolean create = this.user == null;

        if (create) {
            // Save new user
            realm.beginTransaction();
            User u = new User(false);
            u.setName(user.getName());
            u.setEmail(user.getEmail());
            u.setPasswordHash(user.getPasswordHash());
            u.setLogin(user.getLogin());
            u.setPassword(user.getPassword());
            // Save the user local image path
            u.setPhotoPath(user.getPhotoPath());
            // Set the remote url path
            u.setPhotoUrl(user.getPhotoUrl());
            u = RealmUtils.createUserDao(realm).save(u);

            company.getUsers().add(u);
            realm.e();
        } else {
            // Update changes
            realm.beginTransaction();
            this.user.setName(user.getName());
            this.user.setEmail(user.getEmail());
            this.user.setPasswordHash(user.getPasswordHash());
            this.user.setLogin(user.getLogin());
            this.user.setPassword(user.getPassword());
            this.user.setDataSynced(false);
            this.user.setImageSynced(false);
            realm.e();
        }

        if (!C0()) {
            if (create) {
                showUserCreatedMessage();
            } else {
                showUserUpdatedMessage();
            }
        }
    }

    private void updatePhotoPreview() {
        String photoUrl = user != null && !TextUtils.isEmpty(user.getPhotoUrl()) ? user.getPhotoUrl() : "";
        String photoPath = user != null && !TextUtils.isEmpty(user.getPhotoPath()) ? user.getPhotoPath() : "";
        if (!TextUtils.isEmpty(photoUrl)) {
            binding.photoImage.setColorFilter(Color.argb(0, 0, 0, 0));
            Picasso.g().l(photoUrl).e().a().into(binding.photoImage);

        } else if (!TextUtils.isEmpty(photoPath)) {
            binding.photoImage.setColorFilter(Color.argb(0, 0, 0, 0));
            File file = new File(photoPath);
            Picasso.g().k(file).e().a().into(binding.photoImage);

        } else {
            binding.photoImage.setColorFilter(ContextCompat.d(U1(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        }
    }

    private c.d.a.a.b_2 createGalleryChooser() {

        c.d.a.a.b_2 genericChooser = new c.d.a.a.b_2(this);

        genericChooser.r(this);
        genericChooser.t(true);
        genericChooser.s(true);
        genericChooser.j(300);

        return genericChooser;
    }

    private c.d.a.a.a_2 createCameraChooser() {

        c.d.a.a.a_2 genericChooser = new c.d.a.a.a_2(this);

        genericChooser.r(this);
        genericChooser.t(true);
        genericChooser.s(true);
        genericChooser.j(300);

        return genericChooser;
    }

    private void takePhoto() {
        this.cameraChooser = createCameraChooser();
        this.cameraPath = this.cameraChooser.w();
    }

    private void pickFromGallery() {
        this.galleryChooser = createGalleryChooser();
        this.galleryChooser.w();
    }

    private void showPhotoChooser() {
        final CharSequence[] items = {
                u0(R.string.take_photo), u0(R.string.choose_from_gallery)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(T1());
        builder.r(u0(R.string.add_image));
        builder.l(u0(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Local
                if (items[item].equals(u0(R.string.take_photo))) {
                    takePhoto();
                } else if (items[item].equals(u0(R.string.choose_from_gallery))) {
                    pickFromGallery();
                }
            }
        });
        // Show it
        builder.t();
    }

    private void submitForm(String name, String email, String password) {
        // Save the email always in lower case
        if (!TextUtils.isEmpty(email)) {
            email = email.toLowerCase();
        }
        if (user != null && user.isSynced()) {
            updateUser(name, email, password);
        } else {
            createUser(name, email, password);
        }
    }

    private void createUser(String name, String email, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            // Re enable the save button on error
            if (!C0()) {
                if (TextUtils.isEmpty(name)) {
                    showNameRequiredError();
                }
                if (TextUtils.isEmpty(email)) {
                    showEmailRequiredError();
                }
                // Only if the user is not synced
                if (user == null || !user.isSynced()) {
                    if (TextUtils.isEmpty(password)) {
                        showPasswordRequiredError();
                    }
                }
            }
        } else {
            // Check that there is no other user on the same company with the same email
            Company company = RealmUtils.createCompanyDao(realm).getCompany();
            User exist = RealmUtils.createUserDao(realm).findByEmail(email);
            // Generate the password hash
            String passwordHash = CryptoUtils.md5Hex(email + password + "Samplesoft");
            if (exist != null && user == null) {
                if (!C0()) {
                    showEmailTakenError();
                }
            } else if (user != null && exist != null && !user.getId().equalsIgnoreCase(exist.getId())) {
                if (!C0()) {
                    showEmailTakenError();
                }
            } else {
                // create the user on the server side.
                User u = new User(false);
                u.setName(name);
                u.setEmail(email);
                u.setLogin(email);
                u.setPasswordHash(passwordHash);
                u.setPassword(password);

                // Save any pending image replacement
                u.setPhotoPath(pendingName);

                UserRemoteRepository.getInstance().createUserAsync(company.getCompanyToken(), u, this);
            }
        }
    }

    private void updateUser(String name, String email, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
            // Re enable the save button on error
            if (!C0()) {
                if (TextUtils.isEmpty(name)) {
                    showNameRequiredError();
                }
                if (TextUtils.isEmpty(email)) {
                    showEmailRequiredError();
                }
            }
        } else {
            // Check that there is no other user on the same company with the same email
            Company company = RealmUtils.createCompanyDao(realm).getCompany();
            User exist = RealmUtils.createUserDao(realm).findByEmail(email);
            // Generate the password hash
            String passwordHash = CryptoUtils.md5Hex(email + password + "Samplesoft");
            if (!user.getEmail().equalsIgnoreCase(email) && exist != null) {
                if (!C0()) {
                    showEmailTakenError();
                }
            } else {
                // update the user on the server side.
                User u = new User(false);
                u.setId(user.getId());
                u.setName(name);
                u.setEmail(email);
                u.setLogin(email);
                if (!TextUtils.isEmpty(password)) {
                    u.setPasswordHash(passwordHash);
                    u.setPassword(password);
                }

                UserRemoteRepository.getInstance().updateUserAsync(company.getCompanyToken(), u, this);
            }
        }
    }

    private void showServerError() {
        Snackbar.make(binding.getRootView(), R.string.server_error, Snackbar.LENGTH_LONG).Q();
        binding.saveButton.setEnabled(true);
    }

    private void showNameRequiredError() {
        binding.nameEdit.setError(u0(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showEmailRequiredError() {
        binding.emailEdit.setError(u0(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showPasswordRequiredError() {
        binding.passwordEdit.setError(u0(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showEmailTakenError() {
        binding.emailEdit.setError(u0(R.string.email_exist_error));
        binding.saveButton.setEnabled(true);
    }

    private void updateUserImage(String photoPath) {
        if (user != null) {
            realm.beginTransaction();
            user.setPhotoPath(photoPath);
            user.setDataSynced(false);
            user.setImageSynced(false);
            realm.e();

            // Post this update to the server
            if (user.isSynced()) {
                UserRemoteRepository.getInstance().updateUserWithImageAsync(company.getCompanyToken(), user, this);
            } else {
                UserRemoteRepository.getInstance().createUserAsync(company.getCompanyToken(), user, this);
            }
        } else {
            // Keep the image path to be saved later on form submit for a new user
            pendingName = photoPath;
        }

        if (!C0()) {
            updatePhotoPreview();
        }

    }

    private void navigateToAdmin() {
        Intent intent = new Intent(N(), AdminActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showUserCreatedMessage() {
        Toast.makeText(U(), R.string.user_created, Toast.LENGTH_LONG).show();
        navigateToAdmin();
    }

    private void showUserUpdatedMessage() {
        Toast.makeText(U(), R.string.user_updated, Toast.LENGTH_LONG).show();
        navigateToAdmin();
    }

    public static UserCreateEditActivityFragment newInstance(String userId) {
        UserCreateEditActivityFragment fragment = new UserCreateEditActivityFragment();
        Bundle args = new Bundle();
        args.putString("INTRATIME_USER_ID", userId);
        fragment.c2(args);
        return fragment;
    }
}
