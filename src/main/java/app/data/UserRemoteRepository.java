/*
 * Sends user and company requests to the server through ApiClient and offers asynchronous versions
 * that report back to UI listeners. Each synchronous method starts from a preset 500 error
 * response, replaces it with the server's reply when the call goes through, and blocks its thread
 * while doing so. Each Async method wraps the matching synchronous method in a Runnable on the
 * network executor. That Runnable then posts a second Runnable to the main thread, which turns the
 * Response into one listener callback. A separate main-thread Runnable handles any unchecked
 * exception that escapes the request. All of these share one lazily created repository instance.
 */
package app.data;

import android.net.Uri;
import android.text.TextUtils;

import app.api.ApiClient;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditCallback;
import es.fenvedor.intratimes.features.admin.userFeed.detail.UserDetailCallback;
import es.fenvedor.intratimes.features.userFeed.feed.company.CompanyListener;
import es.fenvedor.intratimes.features.userFeed.feed.pin.PinListener;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.User;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;

public class UserRemoteRepository extends BaseRepository {

    /**
     * Monitor used only by getInstance when it creates the shared repository.
     */
    private static final Object lock = new Object();
    private static UserRemoteRepository instance;

    /**
     * Creates the repository on a call that finds instance null and otherwise returns the stored
     * object, so the Async methods and their tasks all work against one repository.
     */
    public static UserRemoteRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new UserRemoteRepository();
            }
        }

        return instance;
    }

    // Each request falls back to a 500 response when it is skipped or the call fails.
    final Response<User> createUser(String token, User user) {
        // Retrofit's Response.error accepts only codes of 400 or more; 500 with a plain "Error"
        // body makes isSuccessful false and keeps the code apart from the 401 that the result
        // handlers treat specially.
        Response<User> response = Response.error(
                500,
                ResponseBody.create(
                        null,
                        "Error"
                )
        );

        // TextUtils.isEmpty is true for both null and "", so a missing token sends nothing and
        // returns the preset 500.
        if (!TextUtils.isEmpty(token)) {
            Call<User> call;

            // A non-empty avatar selects the multipart call that uploads the picture; otherwise
            // only name, email and plain password go to the server.
            if (!TextUtils.isEmpty(user.getAvatar())) {
                Uri uri = Uri.parse(user.getAvatar());
                File image = new File(uri.getPath());

                // The body reads the file when the request is written, so a path that no longer
                // exists surfaces as an IOException from execute rather than here.
                RequestBody body = RequestBody.create(
                        MediaType.parse("image/*"),
                        image
                );

                call = ApiClient.getInstance()
                        .getService()
                        .createUserWithPicture(
                                token,
                                user.getName(),
                                user.getEmail(),
                                user.getPlainPassword(),
                                body
                        );
            } else {
                call = ApiClient.getInstance()
                        .getService()
                        .createUser(
                                token,
                                user.getName(),
                                user.getEmail(),
                                user.getPlainPassword()
                        );
            }

            try {
                // execute runs the request on the calling thread and blocks until a reply arrives,
                // which is why the Async wrappers call these methods on the network executor; an
                // IOException leaves the preset 500 in place.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Private because deleteUserAsync is its only caller; the body type is left open since only
     * isSuccessful is read.
     */
    private Response<?> deleteUser(String token, String userId) {
        Response<?> response = Response.error(
                500,
                ResponseBody.create(null, "Error")
        );

        if (!TextUtils.isEmpty(token)) {
            Call<?> call = ApiClient.getInstance()
                    .getService()
                    .deleteUser(
                            token,
                            userId
                    );

            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Used by FetchCompanyTask, which reads 401 as bad credentials and sends every other failure,
     * including the preset 500, to the listener's checkCompany.
     */
    final Response<Company> fetchCompany(String username, String password) {
        Response<Company> response = Response.error(
                500,
                ResponseBody.create(
                        null,
                        "Error"
                )
        );

        // There is no token check here: the company lookup always goes to the server with username
        // and password as given.
        Call<Company> call = ApiClient.getInstance()
                .getService()
                .loginCompany(
                        username,
                        password
                );

        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Used by FetchUserTask; a 401 here means a rejected pin to OnUserFetched, and any other
     * failure code goes to verifyPinAlias.
     */
    final Response<User> fetchUser(String username, String pin) {
        Response<User> response = Response.error(
                500,
                ResponseBody.create(
                        null,
                        "Error"
                )
        );

        // Likewise always sent; only username and pin are passed to the server.
        Call<User> call = ApiClient.getInstance()
                .getService()
                .loginUser(
                        username,
                        pin
                );

        try {
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sends no picture, so the avatar is ignored; the literal "put" is passed as its own argument,
     * as in updateUserWithImage.
     */
    final Response<User> updateUser(String token, User user) {
        Response<User> response = Response.error(
                500,
                ResponseBody.create(
                        null,
                        "Error"
                )
        );

        if (!TextUtils.isEmpty(token)) {
            Call<User> call = ApiClient.getInstance()
                    .getService()
                    .updateUser(
                            token,
                            user.getId(),
                            user.getName(),
                            user.getEmail(),
                            user.getPlainPassword(),
                            "put"
                    );

            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    final Response<User> updateUserWithImage(String token, User user) {
        Response<User> response = Response.error(
                500,
                ResponseBody.create(
                        null,
                        "Error"
                )
        );

        // Both a token and an avatar are required. A user with no avatar gets the preset 500
        // without any request, and the listener then receives onRequestFailed.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(user.getAvatar())) {
            Uri uri = Uri.parse(user.getAvatar());
            File image = new File(uri.getPath());

            RequestBody body = RequestBody.create(
                    MediaType.parse("image/*"),
                    image
            );

            Call<User> call = ApiClient.getInstance()
                    .getService()
                    .updateUserWithPicture(
                            token,
                            user.getId(),
                            user.getName(),
                            user.getEmail(),
                            user.getPlainPassword(),
                            "put",
                            body
                    );

            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Returns at once; the listener is called later on the main thread by CreateUserTask's result
     * or fallback Runnable.
     */
    public void createUserAsync(final String token, final User user, final UserCreateEditCallback listener) {
        TaskExecutors.getInstance().getNetworkIO().execute(new CreateUserTask(this, token, user, listener));
    }

    public void deleteUserAsync(final String token, final String userId, final UserDetailCallback callback) {
        // Works like the task classes but inline. A successful reply calls onDeleted, while any
        // failure code, including the preset 500 for an empty token, calls onError.
        TaskExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<?> response = deleteUser(token, userId);

                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                callback.onDeleted();
                            } else {
                                callback.onError();
                            }
                        }
                    });
                } catch (Exception e) {
                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDisabled();
                        }
                    });
                }
            }
        });
    }

    public void fetchCompanyAsync(String username, String password, CompanyListener listener) {
        // showProgress is called on the calling thread before the request is queued, so it
        // completes before the task can start.
        listener.showProgress();

        TaskExecutors.getInstance().getNetworkIO().execute(new FetchCompanyTask(this, username, password, listener));
    }

    /**
     * password is not sent to the server; it is only carried through to verifyPin and verifyPinAlias.
     */
    public void fetchUserAsync(String username, String password, String pin, boolean silent, PinListener listener) {
        // silent skips this progress call and also the pin error on a 401 in OnUserFetched, so a
        // background check shows nothing for a rejected pin.
        if (!silent) {
            listener.showProgress();
        }

        // The argument order differs from the method's own: username, pin, listener, silent, then
        // password.
        TaskExecutors.getInstance().getNetworkIO().execute(new FetchUserTask(this, username, pin, listener, silent, password));
    }

    public void updateUserAsync(final String token, final User user, final UserCreateEditCallback callback) {
        TaskExecutors.getInstance().getNetworkIO().execute(new UpdateUserTask(this, token, user, callback));
    }

    public void updateUserWithImageAsync(final String token, final User user, final UserCreateEditCallback callback) {
        TaskExecutors.getInstance().getNetworkIO().execute(new UpdateUserWithImageTask(this, token, user, callback));
    }

    /**
     * Holds the inputs of one create request; its result Runnables read listener and user back
     * from it on the main thread.
     */
    static class CreateUserTask implements Runnable {

        final UserRemoteRepository repository;
        final String token;
        final User user;
        final UserCreateEditCallback listener;

        CreateUserTask(UserRemoteRepository repository, String token, User user, UserCreateEditCallback listener) {
            this.repository = repository;
            this.token = token;
            this.user = user;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The synchronous method already turns IOException into the preset 500, so only
            // unchecked exceptions, such as a null user, fall into the catch below.
            try {
                final Response<User> response = repository.createUser(token, user);

                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnCreateUserResult(this, response));
            } catch (Exception e) {
                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnCreateUserRetry(this));
            }
        }

        /**
         * Runs on the main thread with the finished Response.
         */
        static class OnCreateUserResult implements Runnable {

            final CreateUserTask task;
            final Response<User> response;

            OnCreateUserResult(CreateUserTask task, Response<User> response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                // The preset 500 for an empty token or failed call also lands in onRequestFailed,
                // so the listener cannot tell a skipped request from a server error.
                if (response.isSuccessful()) {
                    task.listener.onUserSynced(response.body());
                } else {
                    task.listener.onRequestFailed();
                }
            }
        }

        /**
         * Runs only after an unchecked exception in CreateUserTask.run.
         */
        static class OnCreateUserRetry implements Runnable {

            final CreateUserTask task;

            OnCreateUserRetry(CreateUserTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Hands back the same User object that was passed in, not a server copy, through
                // onUserSaved rather than onUserSynced.
                task.listener.onUserSaved(task.user);
            }
        }

    }

    /**
     * Same shape as CreateUserTask but calls updateUser; its exception path reports onUserUpdated.
     */
    static class UpdateUserTask implements Runnable {

        final UserRemoteRepository repository;
        final String token;
        final User user;
        final UserCreateEditCallback listener;

        UpdateUserTask(UserRemoteRepository repository, String token, User user, UserCreateEditCallback listener) {
            this.repository = repository;
            this.token = token;
            this.user = user;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                final Response<User> response = repository.updateUser(token, user);

                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUpdateUserResult(this, response));
            } catch (Exception e) {
                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUpdateUserRetry(this));
            }
        }

        /**
         * Success passes the server's User to onUserSynced; every non-success code, including the
         * preset 500, calls onRequestFailed.
         */
        static class OnUpdateUserResult implements Runnable {

            final UpdateUserTask task;
            final Response<User> response;

            OnUpdateUserResult(UpdateUserTask task, Response<User> response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                if (response.isSuccessful()) {
                    task.listener.onUserSynced(response.body());
                } else {
                    task.listener.onRequestFailed();
                }
            }
        }

        /**
         * Runs only after an unchecked exception in UpdateUserTask.run.
         */
        static class OnUpdateUserRetry implements Runnable {

            final UpdateUserTask task;

            OnUpdateUserRetry(UpdateUserTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Returns the unchanged input user, so the listener keeps the local edit when no
                // server reply was obtained.
                task.listener.onUserUpdated(task.user);
            }
        }

    }

    /**
     * Mirrors UpdateUserTask but goes through updateUserWithImage, so a user without an avatar
     * ends in onRequestFailed.
     */
    static class UpdateUserWithImageTask implements Runnable {

        final UserRemoteRepository repository;
        final String token;
        final User user;
        final UserCreateEditCallback listener;

        UpdateUserWithImageTask(UserRemoteRepository repository, String token, User user, UserCreateEditCallback listener) {
            this.repository = repository;
            this.token = token;
            this.user = user;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                final Response<User> response = repository.updateUserWithImage(token, user);

                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUpdateUserWithImageResult(this, response));
            } catch (Exception e) {
                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUpdateUserWithImageRetry(this));
            }
        }

        /**
         * Success passes the server's User to onUserSynced; every non-success code, including the
         * preset 500 for an empty token or avatar, calls onRequestFailed.
         */
        static class OnUpdateUserWithImageResult implements Runnable {

            final UpdateUserWithImageTask task;
            final Response<User> response;

            OnUpdateUserWithImageResult(UpdateUserWithImageTask task, Response<User> response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                if (response.isSuccessful()) {
                    task.listener.onUserSynced(response.body());
                } else {
                    task.listener.onRequestFailed();
                }
            }
        }

        /**
         * Reached only when an unchecked exception escapes updateUserWithImage, for example a null
         * user.
         */
        static class OnUpdateUserWithImageRetry implements Runnable {

            final UpdateUserWithImageTask task;

            OnUpdateUserWithImageRetry(UpdateUserWithImageTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Gives the listener the same input user object through onUserUpdated.
                task.listener.onUserUpdated(task.user);
            }
        }

    }

    /**
     * Carries username and password so the main-thread handlers can pass them back to the listener
     * for a further check.
     */
    static class FetchCompanyTask implements Runnable {

        final UserRemoteRepository repository;
        final String username;
        final String password;
        final CompanyListener listener;

        FetchCompanyTask(UserRemoteRepository repository, String username, String password, CompanyListener listener) {
            this.repository = repository;
            this.username = username;
            this.password = password;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                final Response<Company> response = repository.fetchCompany(username, password);

                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnCompanyFetched(this, response));
            } catch (Exception e) {
                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnCompanyFetchRetry(this));
            }
        }

        /**
         * Chooses among three listener calls from the reply's outcome and code.
         */
        static class OnCompanyFetched implements Runnable {

            final FetchCompanyTask task;
            final Response<Company> response;

            OnCompanyFetched(FetchCompanyTask task, Response<Company> response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                if (response.isSuccessful()) {
                    task.listener.showCompany(response.body());
                } else {
                    // Only 401 counts as bad credentials. For example, a network failure gives
                    // IOException, then the preset 500, then checkCompany with the same username
                    // and password.
                    if (response.code() == 401) {
                        task.listener.showInvalidCredentials();
                    } else {
                        task.listener.checkCompany(task.username, task.password);
                    }
                }
            }
        }

        /**
         * Used when an unchecked exception escapes fetchCompany; the listener gets validateCompany
         * instead of checkCompany, so the two failure kinds stay apart.
         */
        static class OnCompanyFetchRetry implements Runnable {

            final FetchCompanyTask task;

            OnCompanyFetchRetry(FetchCompanyTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.listener.validateCompany(task.username, task.password);
            }
        }

    }

    /**
     * password is stored only to be passed back in verifyPin and verifyPinAlias; the request
     * itself uses username and pin.
     */
    static class FetchUserTask implements Runnable {

        final UserRemoteRepository repository;
        final String username;
        final String pin;
        final PinListener listener;
        final boolean silent;
        final String password;

        FetchUserTask(UserRemoteRepository repository, String username, String pin, PinListener listener, boolean silent, String password) {
            this.repository = repository;
            this.username = username;
            this.pin = pin;
            this.listener = listener;
            this.silent = silent;
            this.password = password;
        }

        @Override
        public void run() {
            try {
                final Response<User> response = repository.fetchUser(username, pin);

                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUserFetched(this, response));
            } catch (Exception e) {
                TaskExecutors.getInstance()
                        .getMainThread()
                        .execute(new OnUserFetchRetry(this));
            }
        }

        /**
         * Chooses the listener call from the reply's outcome and code, taking silent into account.
         */
        static class OnUserFetched implements Runnable {

            final FetchUserTask task;
            final Response<User> response;

            OnUserFetched(FetchUserTask task, Response<User> response) {
                this.task = task;
                this.response = response;
            }

            @Override
            public void run() {
                if (response.isSuccessful()) {
                    task.listener.onUserFound(response.body());
                } else {
                    // A silent 401 makes no listener call at all, so nothing clears a progress
                    // state here; non-silent runs already showed progress in fetchUserAsync.
                    if (response.code() == 401) {
                        if (!task.silent) {
                            task.listener.showPinError();
                        }
                    } else {
                        // Any non-401 failure, including the preset 500 from an IOException, hands
                        // all three credentials to verifyPinAlias.
                        task.listener.verifyPinAlias(task.username, task.password, task.pin);
                    }
                }
            }
        }

        /**
         * Reached only after an unchecked exception in FetchUserTask.run.
         */
        static class OnUserFetchRetry implements Runnable {

            final FetchUserTask task;

            OnUserFetchRetry(FetchUserTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Calls verifyPin, not verifyPinAlias, so the listener can tell an exception apart
                // from an error reply.
                task.listener.verifyPin(task.username, task.password, task.pin);
            }
        }

    }
}
