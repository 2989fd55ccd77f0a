package es.fenvedor.intratimes.features.admin.userFeed.create;

import es.fenvedor.intratimes.model.User;

/**
 * Used to notify the UI that a server operation finished
 */
public interface UserCreateEditCallback {

    /**
     * Called when saving the user on the server is successful
     * @param user The saved user
     */
    void onUserSaved(User user);

    /**
     * Called when update user is successful
     * @param user The updated user
     */
    void onUserUpdated(User user);

    /**
     * Called when a user is synced
     * @param user The synced user
     */
    void onUserSynced(User user);

    /**
     * Called when the server operation failed
     */
    void onRequestFailed();

}
