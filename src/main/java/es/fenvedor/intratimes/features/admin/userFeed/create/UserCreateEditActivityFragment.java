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

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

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
public class UserCreateEditActivityFragment extends Fragment implements UserCreateEditCallback, ImagePickerCallback {

    private UserCreateEditFragmentBinding binding;

    private String userId;
    private Realm realm;
    private Company company;
    private User user;
    private String pendingPhotoPath;

    private ImagePicker galleryChooser;
    private CameraImagePicker cameraChooser;

    private String mediaPath;
    private String finalPath;
    private String thumbPath;
    private String cameraPath;

    private int chooserType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (galleryChooser == null) {
                    galleryChooser = createGalleryChooser();
                }
                galleryChooser.submit(data);
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (cameraChooser == null) {
                    cameraChooser = createCameraChooser();
                    cameraChooser.reinitialize(cameraPath);
                }
                cameraChooser.submit(data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            userId = getArguments().getString("INTRATIME_USER_ID");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        company = RealmUtils.createCompanyDao(realm).findFirst();
        if (!TextUtils.isEmpty(userId)) {
            user = RealmUtils.createUserDao(realm).findById(userId);
        }

        binding = UserCreateEditFragmentBinding.inflate(inflater, container, false);
        binding.photoImage.setOnClickListener(clickListener);
        binding.saveButton.setOnClickListener(clickListener);

        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        realm.close();
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Check if granted
            if (PermissionUtils.hasPermissions(requireContext(), PermissionUtils.CAMERA_PERMISSIONS)) {
                showPhotoChooser();
            }
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.photoIV) {
                if (!PermissionUtils.hasPermissions(requireContext(), PermissionUtils.CAMERA_PERMISSIONS)) {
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // The camera may still be open: its result needs the path it writes to
        outState.putString("camera_path", cameraPath);
    }

    @Override
    public void onStart() {
        super.onStart();
        updatePhotoPreview();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filled once: later starts (back from the photo chooser) keep what was typed, and a restored view its own text
        if (userId != null) {
            binding.nameEdit.setText(user != null ? user.getName() : "");
            binding.emailEdit.setText(user != null ? user.getEmail() : "");
        }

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
                // The photo is already stored (or pending for a new user): only the preview is restored
                if (user == null) {
                    pendingPhotoPath = thumbPath;
                }
            }
            cameraPath = savedInstanceState.getString("camera_path");
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> files) {
        if (!files.isEmpty()) {
            ChosenImage mediaFile = files.get(0);
            finalPath = mediaFile.getOriginalPath();
            thumbPath = mediaFile.getThumbnailPath();

            // Update the user image with the thumbnail
            if (!TextUtils.isEmpty(thumbPath)) {
                updateUserImage(thumbPath);
            }
        }
    }

    @Override
    public void onRequestFailed() {
        if (binding != null) {
            showServerError();
        }
    }

    @Override
    public void onError(final String errorMessage) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UserCreateEditActivityFragment.this.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onUserSynced(User user) {
        // The screen was left before the answer came: its view and Realm are gone (the next sync brings the server's user in)
        if (binding == null) {
            return;
        }
        boolean create = this.user == null;
        // Update the user with the updated data
        realm.beginTransaction();
        if (create) {
            // A user created on the server is stored under the server's id
            this.user = RealmUtils.createUserDao(realm).copyUser(user);
            company.getUsers().add(this.user);
        }
        this.user.setName(user.getName());
        this.user.setEmail(user.getEmail());
        this.user.setUsername(user.getUsername());
        this.user.setToken(user.getToken());
        // Remove the password if any
        this.user.setPlainPassword(null);
        this.user.setPassword(user.getPassword());
        this.user.setCreatedInIntratime(true);
        this.user.setUserImage(user.getUserImage());
        this.user.setSync(true);
        this.user.setSyncPic(true);
        realm.commitTransaction();

        if (!isDetached()) {
            if (create) {
                showUserCreatedMessage();
            } else {
                showUserUpdatedMessage();
            }
        }
    }

    @Override
    public void onUserUpdated(User user) {
        if (binding == null) {
            return;
        }
        // Update the user with the updated data
        realm.beginTransaction();
        this.user.setName(user.getName());
        this.user.setEmail(user.getEmail());
        this.user.setUsername(user.getUsername());
        if (!TextUtils.isEmpty(user.getPassword()) && !TextUtils.isEmpty(user.getPlainPassword())) {
            this.user.setPassword(user.getPassword());
            this.user.setPlainPassword(user.getPlainPassword());
        }
        // Update the remote url
        this.user.setUserImage(user.getUserImage());
        this.user.setSync(false);
        this.user.setSyncPic(false);
        realm.commitTransaction();

        if (!isDetached()) {
            showUserUpdatedMessage();
        }
    }

    @Override
    public void onUserSaved(User user) {
        if (binding == null) {
            return;
        }
        boolean create = this.user == null;

        if (create) {
            // Save new user
            realm.beginTransaction();
            User u = new User(false);
            u.setName(user.getName());
            u.setEmail(user.getEmail());
            u.setPassword(user.getPassword());
            u.setUsername(user.getUsername());
            u.setPlainPassword(user.getPlainPassword());
            // Save the user local image path
            u.setAvatar(user.getAvatar());
            // Set the remote url path
            u.setUserImage(user.getUserImage());
            u = RealmUtils.createUserDao(realm).copyUser(u);

            company.getUsers().add(u);
            realm.commitTransaction();
        } else {
            // Update changes
            realm.beginTransaction();
            this.user.setName(user.getName());
            this.user.setEmail(user.getEmail());
            this.user.setPassword(user.getPassword());
            this.user.setUsername(user.getUsername());
            this.user.setPlainPassword(user.getPlainPassword());
            this.user.setSync(false);
            this.user.setSyncPic(false);
            realm.commitTransaction();
        }

        if (!isDetached()) {
            if (create) {
                showUserCreatedMessage();
            } else {
                showUserUpdatedMessage();
            }
        }
    }

    private void updatePhotoPreview() {
        String photoUrl = user != null && !TextUtils.isEmpty(user.getUserImage()) ? user.getUserImage() : "";
        String photoPath = user != null ? user.getAvatar() : pendingPhotoPath;
        if (!TextUtils.isEmpty(photoUrl)) {
            binding.photoImage.setColorFilter(Color.argb(0, 0, 0, 0));
            Picasso.get().load(photoUrl).fit().centerCrop().into(binding.photoImage);

        } else if (!TextUtils.isEmpty(photoPath)) {
            binding.photoImage.setColorFilter(Color.argb(0, 0, 0, 0));
            File file = new File(photoPath);
            Picasso.get().load(file).fit().centerCrop().into(binding.photoImage);

        } else {
            binding.photoImage.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        }
    }

    private ImagePicker createGalleryChooser() {

        ImagePicker genericChooser = new ImagePicker(this);

        genericChooser.setImagePickerCallback(this);
        genericChooser.shouldGenerateThumbnails(true);
        genericChooser.shouldGenerateMetadata(true);
        genericChooser.setCacheLocation(300);

        return genericChooser;
    }

    private CameraImagePicker createCameraChooser() {

        CameraImagePicker genericChooser = new CameraImagePicker(this);

        genericChooser.setImagePickerCallback(this);
        genericChooser.shouldGenerateThumbnails(true);
        genericChooser.shouldGenerateMetadata(true);
        genericChooser.setCacheLocation(300);

        return genericChooser;
    }

    private void takePhoto() {
        this.cameraChooser = createCameraChooser();
        this.cameraPath = this.cameraChooser.pickImage();
    }

    private void pickFromGallery() {
        this.galleryChooser = createGalleryChooser();
        this.galleryChooser.pickImage();
    }

    private void showPhotoChooser() {
        final CharSequence[] items = {
                getString(R.string.take_photo), getString(R.string.choose_from_gallery)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(getString(R.string.add_image));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Local
                if (items[item].equals(getString(R.string.take_photo))) {
                    takePhoto();
                } else if (items[item].equals(getString(R.string.choose_from_gallery))) {
                    pickFromGallery();
                }
            }
        });
        // Show it
        builder.show();
    }

    private void submitForm(String name, String email, String password) {
        // Save the email always in lower case
        if (!TextUtils.isEmpty(email)) {
            email = email.toLowerCase();
        }
        if (user != null && user.isCreatedInIntratime()) {
            updateUser(name, email, password);
        } else {
            createUser(name, email, password);
        }
    }

    private void createUser(String name, String email, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            // Re enable the save button on error
            if (!isDetached()) {
                if (TextUtils.isEmpty(name)) {
                    showNameRequiredError();
                }
                if (TextUtils.isEmpty(email)) {
                    showEmailRequiredError();
                }
                // Only if the user is not synced
                if (user == null || !user.isCreatedInIntratime()) {
                    if (TextUtils.isEmpty(password)) {
                        showPasswordRequiredError();
                    }
                }
            }
        } else {
            // Check that there is no other user on the same company with the same email
            Company company = RealmUtils.createCompanyDao(realm).findFirst();
            User exist = RealmUtils.createUserDao(realm).findActiveByEmail(email);
            // Generate the password hash
            String passwordHash = CryptoUtils.md5Hex(email + password + "Samplesoft");
            if (exist != null && user == null) {
                if (!isDetached()) {
                    showEmailTakenError();
                }
            } else if (user != null && exist != null && !user.getId().equalsIgnoreCase(exist.getId())) {
                if (!isDetached()) {
                    showEmailTakenError();
                }
            } else {
                // create the user on the server side.
                User u = new User(false);
                u.setName(name);
                u.setEmail(email);
                u.setUsername(email);
                u.setPassword(passwordHash);
                u.setPlainPassword(password);

                // Save any pending image replacement
                u.setAvatar(pendingPhotoPath);

                UserRemoteRepository.getInstance().createUserAsync(company.getCompanyToken(), u, this);
            }
        }
    }

    private void updateUser(String name, String email, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
            // Re enable the save button on error
            if (!isDetached()) {
                if (TextUtils.isEmpty(name)) {
                    showNameRequiredError();
                }
                if (TextUtils.isEmpty(email)) {
                    showEmailRequiredError();
                }
            }
        } else {
            // Check that there is no other user on the same company with the same email
            Company company = RealmUtils.createCompanyDao(realm).findFirst();
            User exist = RealmUtils.createUserDao(realm).findActiveByEmail(email);
            // Generate the password hash
            String passwordHash = CryptoUtils.md5Hex(email + password + "Samplesoft");
            if (!user.getEmail().equalsIgnoreCase(email) && exist != null) {
                if (!isDetached()) {
                    showEmailTakenError();
                }
            } else {
                // update the user on the server side.
                User u = new User(false);
                u.setUserId(user.getId());
                u.setName(name);
                u.setEmail(email);
                u.setUsername(email);
                if (!TextUtils.isEmpty(password)) {
                    u.setPassword(passwordHash);
                    u.setPlainPassword(password);
                }

                UserRemoteRepository.getInstance().updateUserAsync(company.getCompanyToken(), u, this);
            }
        }
    }

    private void showServerError() {
        Snackbar.make(binding.getRootView(), R.string.server_error, Snackbar.LENGTH_LONG).show();
        binding.saveButton.setEnabled(true);
    }

    private void showNameRequiredError() {
        binding.nameEdit.setError(getString(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showEmailRequiredError() {
        binding.emailEdit.setError(getString(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showPasswordRequiredError() {
        binding.passwordEdit.setError(getString(R.string.field_require));
        binding.saveButton.setEnabled(true);
    }

    private void showEmailTakenError() {
        binding.emailEdit.setError(getString(R.string.email_exist_error));
        binding.saveButton.setEnabled(true);
    }

    private void updateUserImage(String photoPath) {
        if (user != null) {
            realm.beginTransaction();
            user.setAvatar(photoPath);
            user.setSync(false);
            user.setSyncPic(false);
            realm.commitTransaction();

            // Post this update to the server
            if (user.isCreatedInIntratime()) {
                UserRemoteRepository.getInstance().updateUserWithImageAsync(company.getCompanyToken(), user, this);
            } else {
                UserRemoteRepository.getInstance().createUserAsync(company.getCompanyToken(), user, this);
            }
        } else {
            // Keep the image path to be saved later on form submit for a new user
            pendingPhotoPath = photoPath;
        }

        if (!isDetached()) {
            updatePhotoPreview();
        }

    }

    private void navigateToAdmin() {
        Intent intent = new Intent(getActivity(), AdminActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showUserCreatedMessage() {
        Toast.makeText(getContext(), R.string.user_created, Toast.LENGTH_LONG).show();
        navigateToAdmin();
    }

    private void showUserUpdatedMessage() {
        Toast.makeText(getContext(), R.string.user_updated, Toast.LENGTH_LONG).show();
        navigateToAdmin();
    }

    public static UserCreateEditActivityFragment newInstance(String userId) {
        UserCreateEditActivityFragment fragment = new UserCreateEditActivityFragment();
        Bundle args = new Bundle();
        args.putString("INTRATIME_USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }
}
