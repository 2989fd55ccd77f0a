/*
 * Keeps the local Realm database and the server in step for the device's company, its users and
 * their clock actions. syncAsync and uploadAsync run on the network executor, open the default
 * Realm, call private steps in a fixed order, close the Realm, and hand a Success or Error Result
 * to the main thread. The download path fetches the company, then the newest remote action for one
 * user or for all active users. The upload path sends users, refreshes the company and its users,
 * then sends unsynced actions. Each step throws on failure, which skips the steps after it and
 * yields an ErrorResult.
 */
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

public class SyncManager extends BaseRepository {

    /**
     * volatile together with the second null check in getInstance means only the first caller to
     * take the lock constructs the instance and other threads see it fully built.
     */
    private static volatile SyncManager instance;
    private static final Object lock = new Object();

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs in one transaction. If the stored company has the same id as the fetched one it is
     * overwritten in place with copyFrom; if a different company is stored it is deleted first and
     * the fetched one copied in; with none stored it is simply copied in. The fetched users are
     * merged last, inside the same transaction.
     */
    private void saveCompanyAndUsers(final Realm realm,
                                     final Company company, RealmResults<User> users) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realmAux) {
                Company companyBd = RealmUtils.createCompanyDao(realmAux).findFirst();
                if (companyBd != null && companyBd.getId().equals(company.getId())) {
                    companyBd.copyFrom(company);
                } else {
                    if (companyBd != null && !companyBd.getId().equals(company.getId())) {
                        RealmUtils.createCompanyDao(realmAux).deleteById(companyBd.getId());
                    }
                    RealmUtils.createCompanyDao(realmAux).copyCompany(company);
                }
                //update or create users
                User.mergeUsers(company.getUsers(), realmAux);
            }
        });
    }

    /**
     * deleteAll removes every object in this Realm, not only company rows, so the stored Device
     * goes too; after this, fetchCompany and syncCompanyInfo find no Device and skip their signed
     * calls until one is saved again.
     */
    private void clearCompanyData(final Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }

    /**
     * if there are users not included in the company update it as deleted
     */
    private void markRemovedUsers(final Realm realm,
                                  final Company company,
                                  RealmResults<User> users) {
        // Membership is decided by RealmList.contains on the fetched company's list, which
        // compares with User.equals; each local user not found there gets its own transaction that
        // sets deleted.
        RealmList<User> companyUsers = company.getUsers();
        for (int u = users.size() - 1; u >= 0; u--) {
            final User user = users.get(u);
            if (!companyUsers.contains(user)) {
                //user deleted
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realmAux) {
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
    private void syncAllUsers(Realm realm) throws Exception {
        // Each active user's newest remote action is pulled in turn; the first one that throws
        // stops the loop, so later users are left unsynced for this run.
        final RealmResults<User> users = RealmUtils.createUserDao(realm).findAllActive();
        /* Downsync */
        if (users.size() > 0) {
            for (User user : users) {
                syncUserActions(realm, user);
            }
        }
    }

    /**
     * An unknown id or a deleted user is skipped without an exception, so runSync still reports
     * success for it.
     */
    private void syncUser(Realm realm, String userId) throws Exception {
        User user = RealmUtils.createUserDao(realm).findById(userId);
        if(user != null && !user.isDeleted()){
            syncUserActions(realm, user);
        }
    }

    /**
     * Returns true only if fetchCompany and the user sync finish without throwing; any exception,
     * including a failure to open the Realm, becomes false. A non-empty first entry of syncParams
     * limits the download to that user id; null, an empty array or an empty first entry syncs
     * every active user. The finally block closes the Realm on this worker thread whether or not a
     * step throws.
     */
    private boolean runSync(String installId, String[] syncParams) {
        boolean result = true;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                // Runs before the action sync, so users newly stored from the server are already
                // in the Realm when the active users are queried.
                fetchCompany(realm, installId);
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
     * Steps run in order: users sent with updateUser and their id, users sent with createUser, the
     * company refresh, then actions. A throw from any step skips the rest; for example a 401 on
     * the company fetch wipes the Realm and throws, so uploadActions never runs.
     */
    private boolean runUpload(String installId) {
        boolean result = true;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                uploadUsersPut(realm);
                uploadUsersPatch(realm);
                // Runs before uploadActions, so the users whose tokens the action calls read have
                // already been merged from the server.
                syncCompanyInfo(realm, installId);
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
     * Does nothing unless a company with at least one user and a Device with both id and password
     * are stored, so a device with no company data skips the download without error. Otherwise the
     * signed fetch runs; a non-2xx code or an empty body throws. With the same id the fields are
     * copied onto the stored company; with a different id the old row is deleted and the fetched
     * company copied in. Each fetched user is then either copied in and appended to the stored
     * company's users, or merged with mergeUserFromApi.
     */
    private void fetchCompany(Realm realm, String installId) throws Exception {
        Company company = RealmUtils.createCompanyDao(realm).findFirst();
        if (company != null && !company.getUsers().isEmpty()) {
            Device device = RealmUtils.createDeviceDao(realm).findFirst();
            if (device != null && device.getDeviceId() != null && device.getPassword() != null) {
                String signedRequest = CryptoUtils.signRequest(device.getDeviceId(), device.getPassword(), installId);
                Call<Company> call = ApiClient.getInstance().getService().fetchCompany(signedRequest);
                try {
                    Response<Company> companyResponse = call.execute();
                    final Company companyBody = companyResponse.body();
                    if (companyResponse.isSuccessful() && companyBody != null) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                if (company.getId().equals(companyBody.getId())) {
                                    company.copyFrom(companyBody);
                                } else {
                                    RealmUtils.createCompanyDao(realm).deleteById(company.getId());
                                    RealmUtils.createCompanyDao(realm).copyCompany(companyBody);
                                }
                            }
                        });
                        for (User user : companyBody.getUsers()) {
                            final User userDb = RealmUtils.createUserDao(realm).findById(user.getId());
                            if (userDb == null) {
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // The company is read again inside this transaction
                                        // because the branch above may have deleted the row held
                                        // in company and stored a new one.
                                        Company storedCompany = RealmUtils.createCompanyDao(realm).findFirst();
                                        User savedUser = RealmUtils.createUserDao(realm).copyUser(user);
                                        storedCompany.getUsers().add(savedUser);
                                    }
                                });
                            } else {
                                User.mergeUserFromApi(user.getId(), user, realm, false);
                            }
                        }
                    } else {
                        // Makes runSync return false, so the callback gets an ErrorResult even
                        // though no network error occurred.
                        throw new Exception("companyResponse not successful");
                    }
                } catch (IOException e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Actions are sent one at a time. When isSuccessful() is false the action is left unsynced and the loop
     * moves on. An IOException aborts the remaining actions.
     */
    private void uploadActions(Realm realm) throws Exception {
        // Each action is sent with a blocking call on this thread, using the token of the user it
        // belongs to.
        RealmResults<Action> actionsNoSync = RealmUtils.createActionDao(realm).findAllUnsynced();
        if (actionsNoSync.size() > 0) {
            for (int i = actionsNoSync.size() - 1; i >= 0; i--) {
                final Action action = actionsNoSync.get(i);
                Call<Action> call = null;

                String userToken = action.getUser().getToken();
                int actionInt = action.getAction();
                String createDate = action.getFormattedDate();

                String coords = action.getCoordinates();
                String localId = action.getLocalId();
                String comment = action.getComment();

                String android = "4";
                String appVersion = action.getVersionName();

                // Integer rather than int, so an action with no project passes null.
                Integer projectId = null;
                if (action.getProject() != null) {
                    projectId = action.getProject().getId();
                }


                //if image send pic
                if(action.getPicTaken() == null){
                    call = ApiClient.getInstance().getService().clockAction(userToken, localId, actionInt, createDate, coords, projectId, comment, android, appVersion);
                }else {
                    // If the picture path is empty or the file does not exist, imagePart stays
                    // null and the picture variant of the call is still used, so the action is
                    // sent without a file.
                    RequestBody imagePart = null;
                    File fileImage = null;
                    if(!TextUtils.isEmpty(action.getPicTaken())){
                        fileImage = new File(action.getPicTaken());
                    }
                    if(fileImage != null && fileImage.exists()){
                        imagePart = RequestBody.create(MediaType.parse("image/*"), fileImage);
                    }
                    call = ApiClient.getInstance().getService().clockActionWithPicture(userToken, localId, actionInt, createDate, coords, projectId, comment, android, appVersion, imagePart);

                }
                try {
                    final Response<Action> response = call.execute();
                    if (response.isSuccessful()) {
                        // The server id from the body and the sync flag are written in one
                        // transaction, so the action never ends up marked synced without its id.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                action.setId(response.body().getId());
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
     * Performs the same signed company fetch as fetchCompany but does not require stored users. On
     * success the company and users are saved, then active local users absent from the response
     * are marked deleted. On failure, 401 and 402 wipe the whole Realm, 400 leaves the data as it
     * is, and every failure throws, which ends runUpload before uploadActions.
     */
    private void syncCompanyInfo(Realm realm, String installId) throws Exception {
        Device device = RealmUtils.createDeviceDao(realm).findFirst();
        if (device != null && device.getDeviceId() != null && device.getPassword() != null) {
            String signedRequest = CryptoUtils.signRequest(device.getDeviceId(), device.getPassword(), installId);
            Call<Company> call = ApiClient.getInstance().getService().fetchCompany(signedRequest);
            try {
                Response<Company> companyResponse = call.execute();
                final Company companyBody = companyResponse.body();
                if (companyResponse.isSuccessful() && companyBody != null) {
                    final RealmResults<User> users = RealmUtils.createUserDao(realm).findAllActive();
                    saveCompanyAndUsers(realm, companyBody, users);
                    markRemovedUsers(realm, companyBody, users);

                } else {
                    if (companyResponse.code() == 400) {
                    } else if (companyResponse.code() == 401) {
                        clearCompanyData(realm);

                    } else if (companyResponse.code() == 402) {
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
     * Users with an empty token are skipped. The first item of a successful body is taken as the
     * remote action and compared with the first action findAllByUserId returns. It is stored only
     * when its date is set and that local action is missing, has no date, or is strictly earlier:
     * local 09:00 against remote 10:00 stores the remote one, while equal times store nothing
     * because before() is strict. A non-2xx code throws.
     */
    private void syncUserActions(final Realm realm, final User user) throws Exception {
        if (!TextUtils.isEmpty(user.getToken())) {
            Call<List<Action>> call = ApiClient.getInstance().getService().getClockings(user.getToken(), true, 1, null, null, Action.ACTION_TYPE_SUPPORTED);
            if (call != null) {
                try {
                    Response<List<Action>> response = call.execute();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().size() > 0) {
                            final Action remoteAction = response.body().get(0);
                            Action localLastAction = null;
                            final RealmResults<Action> localActions = RealmUtils.createActionDao(realm).findAllByUserId(user.getId());
                            if (localActions.size() > 0) {
                                localLastAction = localActions.first();
                            }
                            // if localLastAction == null than save, else save if createDate > localDate
                            if (remoteAction != null && remoteAction.getCreateDate() != null &&
                                    (localLastAction == null || localLastAction.getCreateDate() == null
                                            || localLastAction.getCreateDate().before(remoteAction.getCreateDate()))) {
                                //update user
                                final Action actionNew = new Action();
                                // The local id is copied only when the server sent a non-empty
                                // one.
                                if (!TextUtils.isEmpty(remoteAction.getLocalId())) {
                                    actionNew.setLocalIdValue(remoteAction.getLocalId());
                                }
                                actionNew.setId(remoteAction.getId());
                                actionNew.setAction(remoteAction.getAction());
                                actionNew.setUser(user);
                                actionNew.setSync(true);
                                actionNew.setCreateDate(remoteAction.getCreateDate());
                                actionNew.setCoordinates(remoteAction.getCoordinates());
                                // A project is attached only with a non-empty name and an id above
                                // zero; a project unknown locally is written in its own
                                // transaction first, so the lookup below can find it.
                                if (!TextUtils.isEmpty(remoteAction.getProjectName()) && remoteAction.getProjectId() > 0) {
                                    actionNew.setProjectId(remoteAction.getProjectId());
                                    actionNew.setProjectName(remoteAction.getProjectName());
                                    Project project = RealmUtils.createProjectDao(realm).findById(remoteAction.getProjectId());
                                    if (project == null) {
                                        final Project projectFinal = new Project();
                                        projectFinal.setId(remoteAction.getProjectId());
                                        projectFinal.setProjectName(remoteAction.getProjectName());
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                RealmUtils.createProjectDao(realm).copyProject(projectFinal);
                                            }
                                        });
                                    }
                                }
                                // Read again after the optional insert. When the project condition
                                // above failed, this still looks up the remote project id and may
                                // return null, leaving the action with no project.
                                final Project projectFinal = RealmUtils.createProjectDao(realm).findById(remoteAction.getProjectId());
                                // The action is stored through copyAction and the returned Realm
                                // object, not actionNew, becomes the user's last action.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        actionNew.setProject(projectFinal);
                                        final Action action = RealmUtils.createActionDao(realm).copyAction(actionNew);
                                        user.setLastAction(action);
                                    }
                                });
                            }
                        }

                    } else {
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
     * responses where isSuccessful() is true are merged back.
     */
    private void uploadUsersPut(Realm realm) throws Exception {
        // The company is read only when there are users to send; its company token is passed to
        // every call in the loop.
        RealmResults<User> usersToSync = RealmUtils.createUserDao(realm).findAllUnsyncedLocallyCreated();
        if (usersToSync.size() > 0) {
            Company company = RealmUtils.createCompanyDao(realm).findFirst();
            for (int i = usersToSync.size() - 1; i >= 0; i--) {
                final User user = usersToSync.get(i);
                Call<User> call = null;
                if (user.getAvatar() != null && !user.isSyncPic()) {
                    //update user
                    //send with image
                    if (user.getAvatar() != null && !user.isSyncPic()) {
                        //send with pic
                        Uri imageUri = Uri.parse(user.getAvatar());
                        File fileImage = new File(imageUri.getPath());
                        RequestBody imagePart = RequestBody.create(MediaType.parse("image/*"), fileImage);
                        call = ApiClient.getInstance().getService().updateUserWithPicture(company.getCompanyToken(), user.getId(), user.getName(), user.getEmail(), user.getPlainPassword(), "put", imagePart);
                    }

                } else {
                    //no image
                    call = ApiClient.getInstance().getService().updateUser(company.getCompanyToken(), user.getId(), user.getName(), user.getEmail(), user.getPlainPassword(), "put");
                }
                if (call != null) {
                    try {
                        Response<User> response = call.execute();
                        if (response.isSuccessful()) {
                            User newUser = response.body();
                            // The user returned by the server is merged under the id in the
                            // response body.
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
     * Sends each user from findAllLocalOnly with createUser, which passes no user id, using the
     * company token; when an avatar is set and isSyncPic is false, the picture variant sends the
     * file at the avatar URI's path. Responses with a 2xx code are merged back under the id the
     * server returns. Other codes leave the user unchanged and the loop goes on, while an
     * IOException stops the whole upload.
     */
    private void uploadUsersPatch(Realm realm) throws Exception {
        RealmResults<User> usersToSync = RealmUtils.createUserDao(realm).findAllLocalOnly();
        if (usersToSync.size() > 0) {
            Company company = RealmUtils.createCompanyDao(realm).findFirst();
            for (int i = usersToSync.size() - 1; i >= 0; i--) {
                final User user = usersToSync.get(i);

                Call<User> call = null;
                if (user.getAvatar() != null && !user.isSyncPic()) {
                    //update user
                    //send with image
                    if (user.getAvatar() != null && !user.isSyncPic()) {
                        //send with pic
                        Uri imageUri = Uri.parse(user.getAvatar());
                        File fileImage = new File(imageUri.getPath());
                        RequestBody imagePart = RequestBody.create(MediaType.parse("image/*"), fileImage);
                        call = ApiClient.getInstance().getService().createUserWithPicture(company.getCompanyToken(), user.getName(), user.getEmail(), user.getPlainPassword(), imagePart);
                    }

                } else {
                    //no image
                    call = ApiClient.getInstance().getService().createUser(company.getCompanyToken(), user.getName(), user.getEmail(), user.getPlainPassword());
                }
                if (call != null) {
                    try {
                        Response<User> response = call.execute();
                        if (response.isSuccessful()) {
                            User newUser = response.body();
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
     * Reads the install id on the calling thread, then runs runSync on the network executor. The
     * callback, if given, gets a SuccessResult with a null value or an ErrorResult whose fixed
     * message does not carry the cause, posted to the main thread by dispatchResult. The returned
     * Future lets callers wait for the job or cancel it.
     */
    public Future<?> syncAsync(Context context, String[] syncParams, final ResultCallback<Object> callback){
        final String installId = InstallId.getInstallId(context.getApplicationContext());
        return TaskExecutors.getInstance().getNetworkIO().submit(new Runnable() {
            @Override
            public void run() {
                boolean res = runSync(installId, syncParams);
                if(callback != null){
                    Result resResult = res ? new Result.SuccessResult<Object>(null)
                            : new Result.ErrorResult<Object>(new Exception("Api Error"));
                    dispatchResult(callback, resResult);
                }
            }
        });
    }

    /**
     * Same pattern as syncAsync but runs runUpload; there are no parameters to narrow it, so every
     * pending user and action is considered.
     */
    public Future<?> uploadAsync(Context context, final ResultCallback<Object> callback){
        final String installId = InstallId.getInstallId(context.getApplicationContext());
        return TaskExecutors.getInstance().getNetworkIO().submit(new Runnable() {
            @Override
            public void run() {
                boolean res = runUpload(installId);
                if(callback != null){
                    Result resResult = res ? new Result.SuccessResult<Object>(null)
                            : new Result.ErrorResult<Object>(new Exception("Api Error"));
                    dispatchResult(callback, resResult);
                }
            }
        });
    }

}
