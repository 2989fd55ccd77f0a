/*
 * Shows the active users stored in Realm in a searchable grid and runs an action round for the
 * user who is tapped: an optional PIN check, an optional background photo, the action choice, then
 * an optional project or comment step before the action is written. Creating the screen uploads
 * pending data and then syncs, and a swipe repeats that. Location is fetched on resume, kept
 * updated until the next saved action or pause, and attached to the action when the location
 * preference is on. The photo and the action choice can finish in either order, and
 * checkAndSendAction waits for both. The chosen user and photo path survive recreation through the
 * saved instance state.
 */
package es.fenvedor.intratimes.features.userFeed.feed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import app.core.common.adapter.UserAdapter;
import app.camera.CameraCaptureTask;
import app.data.FcmTokenRepository;
import app.data.Result;
import app.data.ResultCallback;
import app.data.SyncManager;
import app.core.common.databinding.ActivityUsersActionBinding;
import d.a.a.g.camera.CameraHelper;
import d.a.a.g.date.DateFormatUtils;
import d.a.a.g.permission.PermissionUtils;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.app.InstallId;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.userAbout.AboutActivity;
import es.fenvedor.intratimes.features.userFeed.feed.action.ActionDialogFragment;
import es.fenvedor.intratimes.features.userFeed.feed.company.CompanyDialogFragment;
import es.fenvedor.intratimes.features.userFeed.feed.pin.PinDialogFragment;
import es.fenvedor.intratimes.features.userFeed.feed.userProjects.UserProjectsDialog;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;
import es.fenvedor.intratimes.worker.SyncJobWorker;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The implemented listener interfaces let the dialogs and the capture task hand their results back
 * to this activity, which holds all of the round's state in its fields.
 */
public class UsersActionActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        CompanyDialogFragment.LoginSuccessListener,
        SurfaceHolder.Callback,
        UserAdapter.OnUserClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        PinDialogFragment.UserListener,
        ActionDialogFragment.ActionListener,
        UserProjectsDialog.UserProjectsDialogListener,
        CameraCaptureTask.CameraListener,
        InputDialogFragment.InputListener {
    private UserAdapter adapter;
    private Realm realm;
    private ActivityUsersActionBinding binding;
    /**
     * Location is fetched on the first onResume after onCreate and again after each pause.
     */
    private Boolean paused = true;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private Location lastLocation;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    /**
     * Set right after registering for updates and cleared only when the removal task completes, so
     * it guards against both a duplicate registration and a redundant removal.
     */
    private Boolean locationUpdating = false;
    /**
     * Set by onPictureSaved and cleared when a round starts and before each capture. An action
     * saved without a finished capture carries null.
     */
    private String picturePath;

    private User selectedUser;
    private Action selectedAction;
    /**
     * Guards actionSelected and pictureTaken, which are raised by two different callbacks: the
     * action dialog and the picture task.
     */
    private final Object lock = new Object();
    private boolean actionSelected = false;
    private boolean pictureTaken = false;
    /**
     * -1 means no action has been chosen yet in this round, and checkAndSendAction refuses to send
     * while it is -1.
     */
    private int actionType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
        // A recreated screen gets back the round's user and photo: the exit comment dialog that
        // comes back with it ends that round.
        if (savedInstanceState != null && savedInstanceState.getString("INTRATIME_USER_ID") != null) {
            // Only the id is saved, so the user is looked up again in the new Realm instance. If
            // the id no longer matches a user, selectedUser and selectedAction stay null.
            selectedUser = RealmUtils.createUserDao(realm).findById(savedInstanceState.getString("INTRATIME_USER_ID"));
            selectedAction = selectedUser != null ? selectedUser.getLastAction() : null;
            picturePath = savedInstanceState.getString("INTRATIME_PICTURE");
        }

        binding = ActivityUsersActionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setSupportActionBar(binding.content.toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, binding.content.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        checkPlayServices();
        registerDeviceToken();
        // The client, callback and request must exist before onResume calls fetchLastLocation, and
        // setupCameraPreview needs the binding inflated above.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationCallback();
        createLocationRequest();
        setupCameraPreview();

        binding.content.contentLayout.swipeRefresh.setOnRefreshListener(this);
        // Runs an upload followed by a sync. The outcome decides whether the error text is shown.
        syncData();
    }

    private void registerDeviceToken() {
        // Registration needs a stored device record; without one the FCM token is not fetched at
        // all.
        Device device = RealmUtils.createDeviceDao(realm).findFirst();
        if (device != null) {
            // The values are copied out of the Realm object now, so the asynchronous callback
            // never reads the managed object after the fact.
            final String deviceId = device.getDeviceId();
            final String password = device.getPassword();
            final String installId = InstallId.getInstallId(this);
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed fetch or an empty token is dropped without retry, so registration
                    // is next attempted on the next onCreate.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    String token = task.getResult();
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    FcmTokenRepository.getInstance().registerFcmToken(deviceId, password, installId, token);
                }
            });
        }
    }

    private void setupCameraPreview() {
        int id = CameraHelper.findCamera();
        // A result of -1 leaves surfaceReady false, so onUserAuthenticated skips the photo step
        // and the round waits only for the action choice.
        if (id == -1) {
            surfaceReady = false;
        } else {
            surfaceReady = true;
            surfaceHolder = binding.content.contentLayout.picTakenSurface.getHolder();
            // The registered surface callbacks do nothing; the holder is kept because
            // capturePicture hands it to CameraCaptureTask.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so missing permissions are requested again each time the screen
        // comes back.
        requestCameraPermission();
        // Only the first call builds the grid, because setupAdapter returns early once an adapter
        // exists.
        loadUsers(false);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    private void startSyncWorker() {
        SyncJobWorker.scheduleNow(getApplicationContext());
    }

    private void loadUsers(boolean refresh) {
        // A false argument shows local Realm data straight away. A true argument, which comes from
        // a swipe, runs the server sync instead and leaves the view state to the sync callbacks.
        if (!refresh) {
            showLoading();
            RealmResults<User> users = RealmUtils.createUserDao(realm).findAllActive();
            // The adapter is not built for an activity that is already finishing.
            if (!isFinishing()) {
                setupAdapter(users);
                showContent();
            }
        } else {
            syncData();
        }
    }

    private void setupAdapter(RealmResults<User> users) {
        // Null results, or an adapter that already exists, leave the grid unchanged.
        if (users == null || adapter != null) {
            return;
        }
        adapter = new UserAdapter(this, this, users, true, realm);

        int columns = DateFormatUtils.getColumnCount(this);
        // With change animations off, cells whose data changes are redrawn in place instead of
        // cross-fading.
        if (binding.content.contentLayout.list.getItemAnimator() != null && binding.content.contentLayout.list.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.content.contentLayout.list.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        binding.content.contentLayout.list.setLayoutManager(new GridLayoutManager(this, columns));
        binding.content.contentLayout.list.setAdapter(adapter);
        handleSearchIntent(getIntent()); // a search that started the screen filters once the adapter exists
    }

    private void showContent() {
        binding.content.contentLayout.swipeRefresh.setRefreshing(false);
        binding.content.contentLayout.errorText.setVisibility(View.GONE);
        binding.content.contentLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * Called when either the upload or the sync fails; the list itself stays as it was.
     */
    private void showEmpty() {
        binding.content.contentLayout.swipeRefresh.setRefreshing(false);
        binding.content.contentLayout.errorText.setVisibility(View.VISIBLE);
        binding.content.contentLayout.progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        binding.content.contentLayout.swipeRefresh.setRefreshing(false);
        binding.content.contentLayout.errorText.setVisibility(View.GONE);
        binding.content.contentLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void removeLocationUpdates() {
        // The flag is cleared only when the removal task finishes, so a second call made before
        // then sends another removal request.
        if (!locationUpdating) {
            return;
        }

        locationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        locationUpdating = false;
                    }
                });
    }

    private void refreshUsers() {
        // The second step of syncData. It only runs after a successful upload, and its result
        // decides between the content view and the error text.
        SyncManager.getInstance().syncAsync(getApplicationContext(), null, new ResultCallback<Object>() {
            @Override
            public void onResult(Result<Object> result) {
                if (result instanceof Result.SuccessResult) showContent();
                else showEmpty();
            }
        });
    }

    private void syncData() {
        SyncManager.getInstance().uploadAsync(this, new ResultCallback<Object>() {
            @Override
            public void onResult(Result<Object> result) {
                if (result instanceof Result.SuccessResult) refreshUsers();
                else showEmpty();
            }
        });
    }

    private synchronized void capturePicture() {
        // Cleared first so that a path from an earlier capture cannot be attached if this capture
        // never reports back. The result arrives through onPictureSaved.
        picturePath = null;
        new CameraCaptureTask(surfaceHolder, this, this).execute();
    }

    private void requestCameraPermission() {
        // When any permission is missing, it is requested at once. When a rationale is due, an
        // indefinite snackbar is shown as well, and its OK button asks again.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS)) {
            if (PermissionUtils.shouldShowRationale(this, PermissionUtils.ALL_PERMISSIONS)) {
                Snackbar snackbar = Snackbar.make(binding.content.snackbarAnchor, R.string.permissions_rational_message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 1234 matches the request code that onRequestPermissionsResult
                                // checks.
                                ActivityCompat.requestPermissions(UsersActionActivity.this, PermissionUtils.ALL_PERMISSIONS, 1234);
                            }
                        });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            }
            ActivityCompat.requestPermissions(this, PermissionUtils.ALL_PERMISSIONS, 1234);
        }
    }

    @Override
    public void onPictureSaved(String picturePath) {
        this.picturePath = picturePath;
        Log.d("UsersActionActivity", "onGetPictureTaken");
        // The field actionType is passed here. If the photo finishes before an action is picked,
        // it is still -1, so the call only records that the picture is done.
        checkAndSendAction(actionType, false, true);
    }

    // The action is only sent once both the action has been chosen and the picture step is done.
    private void checkAndSendAction(int actionType, boolean actionSelected, boolean pictureTaken) {
        synchronized (lock) {
            // OR keeps a flag once it is set, so each caller raises only its own flag and the two
            // can arrive in either order. Example: onActionSelected with EXIT gives
            // actionSelected=true and pictureTaken=false, so nothing is sent yet; onPictureSaved
            // then makes both true with actionType EXIT, and the round proceeds. Without a photo
            // step, pictureTaken is already true, so the action choice alone sends.
            this.actionSelected = actionSelected || this.actionSelected;
            this.pictureTaken = pictureTaken || this.pictureTaken;
            Log.d("UsersActionActivity", "checkAndSendAction|" + actionType + "|" + this.actionSelected + "|" + this.pictureTaken);
            if (actionType > -1 && this.actionSelected && this.pictureTaken) {
                // Both flags are cleared before dispatching, so a repeated callback in the same
                // round cannot send the action twice.
                this.actionSelected = false;
                this.pictureTaken = false;

                try {
                    // Any failure while dismissing the action dialog is swallowed, so it cannot
                    // stop the action from being sent.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("ActionDialogFragment");
                    if (fragment != null && fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismiss();
                    }
                } catch (Exception e) {

                }

                // An IN action for a user with projects waits for the project dialog, which comes
                // back through onProjectSelected with the chosen project.
                if (selectedUser.getProjects().size() > 0 && actionType == Action.IN) {
                    UserProjectsDialog.newInstance(selectedUser.getId(), actionType)
                            .show(getSupportFragmentManager(), "UserProjectsDialogFragment");
                } else if (actionType == Action.EXIT) {
                    Company company = RealmUtils.createCompanyDao(realm).findFirst();
                    // An EXIT action asks for text only when a valid company record reports both
                    // hasMultiplePlans and isSingleComment. The dialog comes back through
                    // onInputEntered.
                    if (company != null && company.isValid() && company.hasMultiplePlans() && company.isSingleComment()) {
                        new InputDialogFragment()
                                .show(getSupportFragmentManager(), "EndDialogConfirm");
                    } else {
                        createAction(selectedUser, actionType, null, null);
                    }
                } else {
                    createAction(selectedUser, actionType, null, null);
                }
            }
            Log.d("UsersActionActivity", "checkAndSendAction ------");
        }
    }

    private void checkPlayServices() {
        // If making Play services available fails, a blocking dialog is shown whose only button
        // closes this screen.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // No dialog is built for an activity that is already finishing.
                        if (!task.isSuccessful() && !isFinishing()) {
                            if (getApplicationContext() != null) {
                                GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                                String statusString = availability.getErrorString(availability.isGooglePlayServicesAvailable(getApplicationContext()));
                                // Falls back to the app's own message when the library returns no
                                // text for the status code.
                                if (TextUtils.isEmpty(statusString)) {
                                    statusString = getString(R.string.google_play_services_error_text);
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(UsersActionActivity.this);
                                builder.setTitle(getString(R.string.google_play_services_error_title));
                                builder.setMessage(statusString);
                                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                // Not cancelable, so back or an outside touch cannot dismiss it
                                // and leave the screen running.
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }
                    }
                });
    }

    private void createAction(User user, int actionType, Integer projectId, String comment) {
        // When no project is passed and the type is not 0, the project comes from the chosen
        // action, but only when selectedAction.isValid() is true.
        if (projectId == null && actionType != Action.IN && selectedAction != null) {
            if (selectedAction.isValid() && selectedAction.getProject() != null) {
                projectId = selectedAction.getProject().getId();
            }
        }
        // lastLocation can still be null if no fix has arrived yet, in which case the action is
        // saved without a location.
        Location location = isLocationEnabled() ? this.lastLocation : null;
        // The photo path comes from the field, which is null when no picture was taken this round.
        saveAction(user.getId(), actionType, projectId, comment, location, picturePath);
        // Updates stop after each saved action. They start again only after a pause and resume,
        // because onResume fetches only when paused was set.
        removeLocationUpdates();
    }

    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix is kept. Updates are delivered on the main looper, so the
                // field is written on the UI thread.
                lastLocation = locationResult.getLastLocation();
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        // The intervals are in milliseconds: updates come about every 30 s, never faster than
        // every 10 s, and only after 500 m of movement. Priority 100 is
        // LocationRequest.PRIORITY_HIGH_ACCURACY.
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(10000);
        locationRequest.setSmallestDisplacement(500.0f);
        locationRequest.setPriority(100);
    }

    private void saveAction(final String userId, final int actionType, final Integer projectId, final String comment, final Location location, final String picture) {

        // The transaction runs on a background Realm, so the project and user are looked up again
        // by id there rather than passing managed objects across threads.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                Project project = null;
                // A null projectId saves the action with no project.
                if (projectId != null) {
                    project = RealmUtils.createProjectDao(realm).findById(projectId);
                }

                User user = RealmUtils.createUserDao(realm).findById(userId);

                RealmUtils.createActionDao(realm).createAction(actionType, user, project, picture, comment, location);

                RealmResults<Action> actions = RealmUtils.createActionDao(realm).findAllByUserId(userId);
                // lastAction becomes the first entry returned by findAllByUserId. This step is
                // skipped when the user is not found or has no actions.
                if (actions.size() > 0 && user != null) {
                    user.setLastAction(actions.first());
                }

                // Schedules the sync worker so the new action is uploaded.
                startSyncWorker();
            }
        });
        // The confirmation is shown as soon as the write is queued, not when it commits.
        if (!isFinishing())
            Snackbar.make(binding.content.snackbarAnchor, R.string.action_created, Snackbar.LENGTH_SHORT).show();
    }

    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        // With the preference off or without permission, nothing is fetched and lastLocation keeps
        // whatever value it had.
        if (!isLocationEnabled()) {
            return;
        }

        if (!hasLocationPermission()) {
            return;
        }

        locationClient
                .getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The cached location can be null when the device has no recent fix.
                        // Continuous updates are requested anyway so that the field is filled
                        // later.
                        lastLocation = location;
                        requestLocationUpdates();
                    }
                })
                .addOnFailureListener(this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failure is only logged, and no updates are started until the
                                // next resume.
                                e.printStackTrace();
                            }
                        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_admin_menu) {
            // A successful admin login comes back through onLoginSuccess.
            CompanyDialogFragment.newInstance(this)
                    .show(getSupportFragmentManager(), "LoginAdminDialogFragment");
        } else if (id == R.id.nav_about_menu) {
            Intent intent = new Intent(this, AboutActivity.class);
            intent.putExtra("ABOUT_TYPE", "USER_ABOUT");
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed for any item, and returning true marks the item as selected.
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search delivered to the running screen filters the current list.
        handleSearchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused starts as true, so the first resume after onCreate fetches; later resumes fetch
        // only after onPause has set it again.
        if (paused) {
            fetchLastLocation();
        }
        paused = false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.users, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke rather than waiting for submit.
                filterUsers(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView run its default submit handling with the
                // searchable info set above.
                return false;
            }
        });

        return true;
    }

    private void handleSearchIntent(Intent intent) {
        // Only ACTION_SEARCH intents carry a query; launches of any other kind are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            filterUsers(query);
        }
    }

    public void filterUsers(String query) {
        // Needs the adapter to exist, which setupAdapter provides on the first start.
        adapter.getFilter().filter(query);
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            // Closing the Realm invalidates managed objects such as selectedUser and the adapter's
            // results.
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when the round has a valid user. The picture path may be null.
        if (selectedUser != null && selectedUser.isValid()) {
            outState.putString("INTRATIME_USER_ID", selectedUser.getId());
            outState.putString("INTRATIME_PICTURE", picturePath);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause so that the next resume fetches the location again.
        paused = true;
        removeLocationUpdates();
    }

    private boolean hasLocationPermission() {
        // Before Android M, permissions are granted at install. From M on, either the fine or the
        // coarse location permission is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onUserClick(String userId) {
        // Ignores taps that arrive after the Realm has been closed.
        if (realm.isClosed()) return;

        // Any lookup or dialog failure is swallowed, so the tap then does nothing.
        try {
            selectedUser = RealmUtils.createUserDao(realm).findById(userId);

            if (selectedUser != null) {
                if (requiresPin(selectedUser)) {
                    // The tag check stops repeated taps from stacking a second PIN dialog.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
                    if (fragment == null) {
                        PinDialogFragment.newInstance(userId)
                                .show(getSupportFragmentManager(), "LoginDialogFragment");
                    }
                } else {
                    onUserAuthenticated(selectedUser);
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1234 is the code used by both requests in requestCameraPermission.
        if (requestCode == 1234) {
            hasLocationPermission();
        }
    }

    private boolean requiresPin(User selectedUser) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so a PIN is asked unless it is turned off. Even then, a
        // user with an empty token is asked. Example: preference false and token "" gives a PIN;
        // preference false and a non-empty token skips it.
        boolean requestPin = sharedPreferences.getBoolean(getString(R.string.request_pin_key), true);
        return TextUtils.isEmpty(selectedUser.getToken()) || requestPin;
    }

    @SuppressLint("MissingPermission")
    protected void requestLocationUpdates() {
        if (!isLocationEnabled()) {
            return;
        }

        if (!hasLocationPermission()) {
            return;
        }

        // Prevents registering the same callback twice while updates are already running.
        if (locationUpdating) {
            return;
        }
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        locationUpdating = true;
    }

    private boolean shouldTakePicture() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so a photo is taken unless the preference is turned off.
        return sharedPreferences.getBoolean(getString(R.string.take_picture_key), true);
    }

    private boolean isLocationEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so location is used unless the preference is turned off.
        return sharedPreferences.getBoolean(getString(R.string.use_location_key), true);
    }


    @Override
    public void onRefresh() {
        // A swipe runs the full upload and sync, not just a local reload.
        loadUsers(true);
    }

    @Override
    public void onProjectSelected(User user, int actionType, Integer projectId) {
        selectedUser = user;
        // A non-null projectId makes createAction skip its fallback to the project of
        // selectedAction.
        createAction(user, actionType, projectId, null);
    }

    @Override
    public void onLoginSuccess() {
        startActivity(new Intent(this, AdminActivity.class));
    }

    @Override
    public void onUserAuthenticated(User user) {
        selectedUser = user;
        // Starts a new round. pictureTaken begins as true, so unless a capture starts below, only
        // the action choice is awaited.
        picturePath = null;
        actionSelected = false;
        pictureTaken = true;
        actionType = -1;

        if (surfaceReady && shouldTakePicture()) {
            // Without camera permission the round continues with no photo, and pictureTaken stays
            // true.
            if (PermissionUtils.hasPermissions(this, PermissionUtils.CAMERA_PERMISSIONS)) {
                pictureTaken = false;
                capturePicture();
            }
        }

        try {
            // If showing the dialog fails, the error is swallowed and the round gets no action
            // choice.
            ActionDialogFragment.newInstance(user.getId()).show(getSupportFragmentManager(), "ActionDialogFragment");
        } catch (Exception e) {

        }
    }

    @Override
    public void onActionSelected(DialogFragment dialog, User user, Action action, int actionType) {
        this.selectedUser = user;
        this.selectedAction = action;
        this.actionType = actionType;
        Log.d("UsersActionActivity", "onActionSelected");
        // Records the action side of the round; the send happens here only if the photo side is
        // already done.
        checkAndSendAction(actionType, true, false);
    }

    @Override
    public void onInputEntered(String comment) {
        // Always saves an EXIT with the entered text. No project is passed, so createAction takes
        // it from selectedAction when that is valid. After a recreation, selectedUser comes from
        // the state restored in onCreate.
        createAction(selectedUser, Action.EXIT, null, comment);
    }
}
