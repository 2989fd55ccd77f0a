/*
 * Shows one user's name, email, photo and recorded actions from the local Realm database, and lets
 * an admin edit or delete that user. onCreateView opens a Realm and looks up the user and company
 * by the id from the arguments; onDestroyView closes that Realm. onStart rebinds the views and
 * reloads the actions each time the fragment becomes visible. Delete goes through a confirm
 * dialog: Intratime-created users are deleted through UserRemoteRepository, which answers through
 * UserDetailCallback, and other users are only marked locally. onDeleted and onDisabled mark the
 * user in a Realm of their own and return to the admin screen.
 */
package es.fenvedor.intratimes.features.admin.userFeed.detail;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import app.data.UserRemoteRepository;
import es.fenvedor.intratimes.databinding.UserDetailFragmentBinding;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.admin.actionFeed.ActionDetailActivity;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

public class UserDetailActivityFragment extends Fragment implements UserDetailCallback, ActionsAdapter.ActionClickListener, DeleteConfirmDialogFragment.ConfirmListener {
    private UserDetailFragmentBinding binding;
    private String userId;
    private User user;
    private Realm realm;
    private Company company;

    /**
     * One listener serves both buttons and dispatches by view id; a view with any other id does
     * nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.userDeleteBtn) {
                // Shown through the child fragment manager so this fragment is the dialog's
                // parent, which is where the dialog recovers its listener after recreation.
                DeleteConfirmDialogFragment
                        .newInstance(UserDetailActivityFragment.this)
                        .show(getChildFragmentManager(), "confirmDeleteDialogFragment");
            } else if (view.getId() == R.id.userEditBtn) {
                Intent intent = new Intent(getContext(), UserCreateEditActivity.class);
                intent.putExtra("INTRATIME_USER_ID", userId);
                startActivity(intent);
            }
        }
    };

    /**
     * The results come from the Realm opened in onCreateView and are only readable until
     * onDestroyView closes it.
     */
    private void loadActions() {
        if (user != null) {
            RealmResults<Action> actions = RealmUtils.createActionDao(realm).findAllByUserId(user.getId());
            // A fresh layout manager and adapter are set on every onStart.
            if (!isDetached()) {
                if (actions != null) {
                    binding.actionsList.setLayoutManager(new LinearLayoutManager(getContext()));
                    binding.actionsList.setAdapter(new ActionsAdapter(actions, this));
                }
            }
        }
    }

    /**
     * Creates a new fragment
     *
     * @param userId userId of the user to be load in the screen
     * @return a new UserDetailActivityFragment for that user
     */
    public static UserDetailActivityFragment newInstance(String userId) {
        Bundle args = new Bundle();
        // Stored in arguments so the id survives the fragment being recreated by the system.
        args.putString("INTRATIME_USER_ID", userId);
        UserDetailActivityFragment fragment = new UserDetailActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindPhoto() {
        // Empty strings stand for no image here, so TextUtils.isEmpty covers both a missing and a
        // blank value.
        String photoUrl = "";
        String photoPath = "";

        if (user != null && !TextUtils.isEmpty(user.getUserImage())) {
            photoUrl = user.getUserImage();
        }

        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            photoPath = user.getAvatar();
        }

        // The remote image wins over the local avatar file; a user with both shows the remote one.
        if (!TextUtils.isEmpty(photoUrl)) {
            Picasso.get()
                    .load(photoUrl)
                    .fit()
                    .centerCrop()
                    .into(binding.photoImage);
        } else if (!TextUtils.isEmpty(photoPath)) {
            File picFile = new File(photoPath);
            Picasso.get()
                    .load(picFile)
                    .fit()
                    .centerCrop()
                    .into(binding.photoImage);
        } else {
            // With no image at all, the view's own placeholder is tinted with the accent color.
            binding.photoImage.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        }
    }

    private void bindEmail() {
        binding.emailText.setText(user != null ? user.getEmail() : "");
    }

    private void bindName() {
        binding.nameText.setText(user != null ? user.getName() : "");
    }

    private void showServerError() {
        if (isAdded() && !isDetached()) {
            Snackbar.make(binding.getRootView(), R.string.server_error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The default "" applies when the key is absent or holds null; an empty id skips both
            // lookups, leaving name and email blank.
            userId = getArguments().getString("INTRATIME_USER_ID", "");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened for the view's lifetime. User and company read below belong to this instance,
        // which onDestroyView closes before binding is cleared.
        realm = Realm.getDefaultInstance();
        if (!TextUtils.isEmpty(userId)) {
            company = RealmUtils.createCompanyDao(realm).findFirst();
            user = RealmUtils.createUserDao(realm).findById(userId);
        }

        binding = UserDetailFragmentBinding.inflate(inflater, container, false);
        binding.deleteButton.setOnClickListener(clickListener);
        binding.editButton.setOnClickListener(clickListener);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        realm.close();
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onError() {
        // onError can arrive from the asynchronous delete after the fragment has left its
        // activity.
        if (!isDetached()) {
            showServerError();
        }
    }

    @Override
    public void onDeleted() {
        // The result may come after the screen was left and its Realm closed: mark the user in a Realm of its own
        Realm realm = Realm.getDefaultInstance();
        // Same steps as in onDisabled except that the sync flag is set to true here and to false
        // there.
        User user = RealmUtils.createUserDao(realm).findById(userId);
        realm.beginTransaction();
        user.setDeleted(true);
        user.setSync(true);
        realm.commitTransaction();
        realm.close();
        // Navigation needs a context, so it is skipped once the fragment is no longer added.
        if (isAdded()) {
            goHome();
        }
    }

    @Override
    public void onActionClick(Action action) {
        Intent intent = new Intent(getContext(), ActionDetailActivity.class);
        // ActionDetailActivity receives the action's local id together with the user id.
        intent.putExtra("LOCAL_ACTION_ID", action.getLocalId());
        intent.putExtra("INTRATIME_USER_ID", userId);
        startActivity(intent);
    }

    @Override
    public void onConfirmDelete() {
        // Requires the user, and for the remote path the company, to have been found in
        // onCreateView. The remote answer comes later through onDeleted, onDisabled or onError.
        if (user.isCreatedInIntratime()) {
            UserRemoteRepository.getInstance().deleteUserAsync(company.getCompanyToken(), user.getId(), this);
        } else {
            // The local path writes through this fragment's Realm; onDeleted then opens another to
            // set the sync flag and leave the screen.
            realm.beginTransaction();
            user.setDeleted(true);
            realm.commitTransaction();
            if (!isDetached()) {
                onDeleted();
            }
        }
    }

    @Override
    public void onDisabled() {
        Realm realm = Realm.getDefaultInstance();
        User user = RealmUtils.createUserDao(realm).findById(userId);
        realm.beginTransaction();
        user.setDeleted(true);
        user.setSync(false);
        realm.commitTransaction();
        realm.close();
        if (isAdded()) {
            goHome();
        }
    }

    private void goHome() {
        Intent intent = new Intent(getContext(), AdminActivity.class);
        // CLEAR_TOP finishes the activities above AdminActivity, this one included, when
        // AdminActivity is already in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        // Rebinding here, not once in onCreateView, refreshes the screen each time it returns to
        // the foreground, for example after the edit screen closes.
        super.onStart();
        bindName();
        bindEmail();
        bindPhoto();
        loadActions();
    }
}
