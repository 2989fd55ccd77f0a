package app.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.api.ApiClient;
import d.a.a.g.crypto.CryptoUtils;

import es.fenvedor.intratimes.app.InstallId;
import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import g.b0;

import io.realm.a0;
import io.realm.j0;
import io.realm.v;

import j.u;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Syncs the company, its users and their actions with the API. Work runs on the network executor,
 * and each run ends in one success or error Result.
 */
public class SyncManager extends BaseRepository {

    private static SyncManager instance;
    private static final Object lock = new Object();

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new SyncManager();
            }
        }
        return instance;
    }

    /**
     * At most one company is kept. A matching id is updated in place; a different id replaces the
     * stored company. The incoming users are then merged.
     */
    private void saveCompanyAndUsers(final v realm,
                                     final Company company, j0<User> users) {
        realm.O0(new v.b_2() {
            @Override
            public void a(v realmAux) {
                Company companyBd = RealmUtils.createCompanyDao(realmAux).getCompany();
                if (companyBd != null && companyBd.getId().equals(company.getId())) {
                    companyBd.copyFrom(company);
                } else {
                    if (companyBd != null && !companyBd.getId().equals(company.getId())) {
                        RealmUtils.createCompanyDao(realmAux).deleteCompany(companyBd.getId());
                    }
                    RealmUtils.createCompanyDao(realmAux).saveCompany(company);
                }
                //update or create users
                User.mergeUsers(company.getUsers(), realmAux);
            }
        });
    }

    /**
     * Called only after the company request returns 401 or 402.
     */
    private void clearCompanyData(final v realm) {
        realm.O0(new v.b_2() {
            @Override
            public void a(v realm) {
                realm.l();
            }
        });
    }

    /**
     * if there are users not included in the company update it as deleted
     */
    private void markRemovedUsers(final v realm,
                                  final Company company,
                                  j0<User> users) {
        // Users are only flagged as deleted, never removed. A stored user missing from the
        // incoming company's list gets the flag.
        a0<User> companyUsers = company.getUsers();
        for (int u = users.size() - 1; u >= 0; u--) {
            final User user = users.get(u);
            if (!companyUsers.contains(user)) {
                //user deleted
                realm.O0(new v.b_2() {
                    @Override
                    public void a(v realmAux) {
                        if (user != null) {
                            user.setDeleted(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Syncs the actions of every user to sync
     */
    private void syncAllUsers(v realm) throws Exception {
        // A throw from one user's action sync aborts the users after it.
        final j0<User> users = RealmUtils.createUserDao(realm).getUsersToSync();
        /* Downsync */
        if (users.size() > 0) {
            for (User user : users) {
                syncUserActions(realm, user);
            }
        }
    }

    private void syncUser(v realm, String userId) throws Exception {
        User user = RealmUtils.createUserDao(realm).findUser(userId);
        // Unknown or deleted user ids are skipped without error.
        if(user != null && !user.isDeleted()){
            syncUserActions(realm, user);
        }
    }

    /**
     * Only syncParams[0] is read; when it is null or empty, all users are synced. If fetchCompany
     * throws, no actions are synced. Any exception makes the method return false.
     */
    private boolean runSync(String deviceToken, String[] syncParams) {
        boolean result = true;
        try {
            // Opened before the inner try so the finally always closes it.
            v realm = v.S0();
            try {
                fetchCompany(realm, deviceToken);
                String userId = null;
                if(syncParams != null && syncParams.length > 0){
                    userId = syncParams[0];
                }
                if(!TextUtils.isEmpty(userId)){
                    syncUser(realm, userId);
                }else {
                    syncAllUsers(realm);
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Steps run in this order and any throw stops the rest. Actions are uploaded only after the
     * user PUT and PATCH and the company refresh have all succeeded.
     */
    private boolean runUpload(String deviceId) {
        boolean result = true;
        try {
            v realm = v.S0();
            try {
                uploadUsersPut(realm);
                uploadUsersPatch(realm);
                syncCompanyInfo(realm, deviceId);
                uploadActions(realm);
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * No request is made unless a company with at least one user is stored and the device has both
     * an id and a password. The request is signed from those two values and the install token.
     */
    private void fetchCompany(v realm, String deviceId) throws Exception {
        Company company = RealmUtils.createCompanyDao(realm).getCompany();
        if (company != null && !company.getUsers().isEmpty()) {
            Device device = RealmUtils.createDeviceDao(realm).getDevice();
            if (device != null && device.getDeviceId() != null && device.getPassword() != null) {
                String signedRequest = CryptoUtils.signRequest(device.getDeviceId(), device.getPassword(), deviceId);
                j.d_2<Company> call = ApiClient.getInstance().getService().getCompany(signedRequest);
                try {
                    u<Company> companyResponse = call.d();
                    final Company companyBody = companyResponse.a();
                    if (companyResponse.e() && companyBody != null) {
                        realm.O0(new v.b_2() {
                            @Override
                            public void a(v realm) {
                                // Same company id: copy fields in place. Different id: replace the
                                // stored company.
                                if (company.getId().equals(companyBody.getId())) {
                                    company.copyFrom(companyBody);
                                } else {
                                    RealmUtils.createCompanyDao(realm).deleteCompany(company.getId());
                                    RealmUtils.createCompanyDao(realm).saveCompany(companyBody);
                                }
                            }
                        });
                        // Users new to the store are saved and appended to the stored company's
                        // list, and existing ones are merged. Nothing is flagged deleted here,
                        // unlike syncCompanyInfo.
                        for (User user : companyBody.getUsers()) {
                            final User userDb = RealmUtils.createUserDao(realm).findUser(user.getId());
                            if (userDb == null) {
                                realm.O0(new v.b_2() {
                                    @Override
                                    public void a(v realm) {
                                        Company companyss = RealmUtils.createCompanyDao(realm).getCompany();
                                        User savedUser = RealmUtils.createUserDao(realm).saveUser(user);
                                        companyss.getUsers().add(savedUser);
                                    }
                                });
                            } else {
                                User.mergeUserFromApi(user.getId(), user, realm, false);
                            }
                        }
                    } else {
                        // Throwing here makes runSync return false and skip the action sync.
                        throw new Exception("companyResponse not successful");
                    }
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Actions are sent one at a time. When e() is false the action is left unsynced and the loop
     * moves on. An IOException aborts the remaining actions.
     */
    private void uploadActions(v realm) throws Exception {
        j0<Action> actionsNoSync = RealmUtils.createActionDao(realm).getUnsyncedActions();
        if (actionsNoSync.size() > 0) {
            for (int i = actionsNoSync.size() - 1; i >= 0; i--) {
                final Action action = actionsNoSync.get(i);
                j.d_2<Action> call = null;

                String userToken = action.getUser().getToken();
                int actionInt = action.getAction();
                String createDate = action.getFormattedDate();

                String coords = action.getCoordinates();
                String localId = action.getLocalId();
                String comment = action.getComment();

                String android = "4";
                String appVersion = action.getVersionName();

                Integer projectId = null;
                if (action.getProject() != null) {
                    projectId = action.getProject().getId();
                }


                //if image send pic
                if(action.getPicTaken() == null){
                    call = ApiClient.getInstance().getService().sendAction(userToken, localId, actionInt, createDate, coords, projectId, comment, android, appVersion);
                }else {
                    b0 imagePart = null;
                    File fileImage = null;
                    if(!TextUtils.isEmpty(action.getPicTaken())){
                        fileImage = new File(action.getPicTaken());
                    }
                    if(fileImage != null && fileImage.exists()){
                        imagePart = b0.c(g.v.d("image/*"),fileImage);
                    }
                    call = ApiClient.getInstance().getService().sendActionWithImage(userToken, localId, actionInt, createDate, coords, projectId, comment, android, appVersion, imagePart);

                }
                try {
                    final u<Action> response = call.d();
                    if (response.e()) {
                        realm.O0(new v.b_2() {
                            @Override
                            public void a(v realm) {
                                // Stores the id from the response and marks the action synced.
                                action.setId(response.a().getId());
                                action.setSync(true);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Every non-success ends in an exception. 401 and 402 clear local data first; 400 and other
     * codes leave it untouched.
     */
    private void syncCompanyInfo(v realm, String deviceToken) throws Exception {
        Device device = RealmUtils.createDeviceDao(realm).getDevice();
        if (device != null && device.getDeviceId() != null && device.getPassword() != null) {
            String signedRequest = CryptoUtils.signRequest(device.getDeviceId(), device.getPassword(), deviceToken);
            j.d_2<Company> call = ApiClient.getInstance().getService().getCompany(signedRequest);
            try {
                u<Company> companyResponse = call.d();
                final Company companyBody = companyResponse.a();
                if (companyResponse.e() && companyBody != null) {
                    // All stored users are passed, so markRemovedUsers can flag those the new
                    // company list lacks.
                    final j0<User> users = RealmUtils.createUserDao(realm).getAllUsers();
                    saveCompanyAndUsers(realm, companyBody, users);
                    markRemovedUsers(realm, companyBody, users);

                } else {
                    if (companyResponse.b() == 400) {
                    } else if (companyResponse.b() == 401) {
                        clearCompanyData(realm);

                    } else if (companyResponse.b() == 402) {
                        clearCompanyData(realm);
                    }
                    throw new Exception("companyResponse not successful");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Users with an empty getToken are skipped. Only the first remote action is considered.
     */
    private void syncUserActions(final v realm, final User user) throws Exception {
        if (!TextUtils.isEmpty(user.getToken())) {
            j.d_2<List<Action>> call = ApiClient.getInstance().getService().getActions(user.getApiToken(), true, 1, null, null, "0,1,2,3");
            if (call != null) {
                try {
                    u<List<Action>> response = call.d();
                    if (response.e()) {
                        if (response.a() != null && response.a().size() > 0) {
                            final Action remoteAction = response.a().get(0);
                            Action localLastAction = null;
                            final j0<Action> localActions = RealmUtils.createActionDao(realm).getUserActions(user.getId());
                            if (localActions.size() > 0) {
                                localLastAction = localActions.h();
                            }
                            // if localLastAction == null than save, else save if createDate > localDate
                            if (remoteAction != null && remoteAction.getCreateDate() != null &&
                                    (localLastAction == null || localLastAction.getCreateDate() == null
                                            || localLastAction.getCreateDate().before(remoteAction.getCreateDate()))) {
                                //update user
                                final Action actionNew = new Action();
                                if (!TextUtils.isEmpty(remoteAction.getLocalId())) {
                                    actionNew.setLocalIdValue(remoteAction.getLocalId());
                                }
                                actionNew.setId(remoteAction.getId());
                                actionNew.setAction(remoteAction.getAction());
                                actionNew.setUser(user);
                                actionNew.setSync(true);
                                actionNew.setCreateDate(remoteAction.getCreateDate());
                                actionNew.setCoordinates(remoteAction.getCoordinates());
                                // A project is linked only when the name is non-empty and the id
                                // is above 0. A missing project row is created from those two
                                // values.
                                if (!TextUtils.isEmpty(remoteAction.getProjectName()) && remoteAction.getProjectId() > 0) {
                                    actionNew.setProjectId(remoteAction.getProjectId());
                                    actionNew.setProjectName(remoteAction.getProjectName());
                                    Project project = RealmUtils.createProjectDao(realm).findProject(remoteAction.getProjectId());
                                    if (project == null) {
                                        final Project projectFinal = new Project();
                                        projectFinal.setId(remoteAction.getProjectId());
                                        projectFinal.setProjectName(remoteAction.getProjectName());
                                        realm.O0(new v.b_2() {
                                            @Override
                                            public void a(v realm) {
                                                RealmUtils.createProjectDao(realm).saveProject(projectFinal);
                                            }
                                        });
                                    }
                                }
                                // Looked up again after the optional save so the action points at
                                // the stored project row.
                                final Project projectFinal = RealmUtils.createProjectDao(realm).findProject(remoteAction.getProjectId());
                                realm.O0(new v.b_2() {
                                    @Override
                                    public void a(v realm) {
                                        actionNew.setProject(projectFinal);
                                        final Action action = RealmUtils.createActionDao(realm).saveAction(actionNew);
                                        user.setLastAction(action);
                                    }
                                });
                            }
                        }

                    } else {
                        // Throwing here stops the sync of the remaining users.
                        throw new Exception("response not successful");
                    }
                } catch (IOException e) {
                    throw e;
                }
            }

        }
    }

    /**
     * Users are uploaded with the company token. The image call is used when an avatar is set and
     * isSyncPic is false; the avatar is parsed as a URI and its path read as the file. Only
     * responses where e() is true are merged back.
     */
    private void uploadUsersPut(v realm) throws Exception {
        j0<User> usersToSync = RealmUtils.createUserDao(realm).getUsersToPut();
        if (usersToSync.size() > 0) {
            Company company = RealmUtils.createCompanyDao(realm).getCompany();
            for (int i = usersToSync.size() - 1; i >= 0; i--) {
                final User user = usersToSync.get(i);
                j.d_2<User> call = null;
                if (user.getAvatar() != null && !user.isSyncPic()) {
                    //update user
                    //send with image
                    if (user.getAvatar() != null && !user.isSyncPic()) {
                        //send with pic
                        Uri imageUri = Uri.parse(user.getAvatar());
                        File fileImage = new File(imageUri.getPath());
                        b0 imagePart = b0.c(g.v.d("image/*"), fileImage);
                        call = ApiClient.getInstance().getService().putUserWithImage(company.getCompanyToken(), user.getId(), user.getName(), user.getEmail(), user.getPlainPassword(), "put", imagePart);
                    }

                } else {
                    //no image
                    call = ApiClient.getInstance().getService().putUser(company.getCompanyToken(), user.getId(), user.getName(), user.getEmail(), user.getPlainPassword(), "put");
                }
                if (call != null) {
                    try {
                        u<User> response = call.d();
                        if (response.e()) {
                            User newUser = response.a();
                            User.mergeUserAfterSync(newUser.getId(), newUser, realm);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

        }
    }

    /**
     * Same flow as uploadUsersPut, but the patch calls send no user id and no "put" marker.
     */
    private void uploadUsersPatch(v realm) throws Exception {
        j0<User> usersToSync = RealmUtils.createUserDao(realm).getUsersToPatch();
        if (usersToSync.size() > 0) {
            Company company = RealmUtils.createCompanyDao(realm).getCompany();
            for (int i = usersToSync.size() - 1; i >= 0; i--) {
                final User user = usersToSync.get(i);

                j.d_2<User> call = null;
                if (user.getAvatar() != null && !user.isSyncPic()) {
                    //update user
                    //send with image
                    if (user.getAvatar() != null && !user.isSyncPic()) {
                        //send with pic
                        Uri imageUri = Uri.parse(user.getAvatar());
                        File fileImage = new File(imageUri.getPath());
                        b0 imagePart = b0.c(g.v.d("image/*"), fileImage);
                        call = ApiClient.getInstance().getService().patchUserWithImage(company.getCompanyToken(), user.getName(), user.getEmail(), user.getPlainPassword(), imagePart);
                    }

                } else {
                    //no image
                    call = ApiClient.getInstance().getService().patchUser(company.getCompanyToken(), user.getName(), user.getEmail(), user.getPlainPassword());
                }
                if (call != null) {
                    try {
                        u<User> response = call.d();
                        if (response.e()) {
                            User newUser = response.a();
                            User.mergeUserAfterSync(newUser.getId(), newUser, realm);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }

        }
    }

    /**
     * The install id is read on the caller's thread. The callback gets SuccessResult(null) or an
     * ErrorResult with a generic exception; the original cause is not passed on.
     */
    public Future<?> syncAsync(Context context, String[] syncParams, final ResultCallback<Object> callback){
        final String deviceToken = InstallId.getInstallId(context.getApplicationContext());
        return TaskExecutors.getInstance().getNetworkIO().submit(new Runnable() {
            @Override
            public void run() {
                boolean res = runSync(deviceToken, syncParams);
                if(callback != null){
                    Result resResult = res ? new Result.SuccessResult<Object>(null)
                            : new Result.ErrorResult<Object>(new Exception("Api Error"));
                    dispatchResult(callback, resResult);
                }
            }
        });
    }

    /**
     * Same reporting as syncAsync, but runs runUpload instead.
     */
    public Future<?> uploadAsync(Context context, final ResultCallback<Object> callback){
        final String deviceToken = InstallId.getInstallId(context.getApplicationContext());
        return TaskExecutors.getInstance().getNetworkIO().submit(new Runnable() {
            @Override
            public void run() {
                boolean res = runUpload(deviceToken);
                if(callback != null){
                    Result resResult = res ? new Result.SuccessResult<Object>(null)
                            : new Result.ErrorResult<Object>(new Exception("Api Error"));
                    dispatchResult(callback, resResult);
                }
            }
        });
    }

}
