/*
 * Callbacks the remote user fetch uses to report progress, a wrong PIN or a fetched user, or to
 * request local PIN checks.
 */
package es.fenvedor.intratimes.features.userFeed.feed.pin;

import es.fenvedor.intratimes.model.User;

public interface PinListener {

    void showProgress();

    void showPinError();

    void onUserFound(User user);

    void verifyPin(String username, String password, String pin);

    void verifyPinAlias(String username, String password, String pin);
}
