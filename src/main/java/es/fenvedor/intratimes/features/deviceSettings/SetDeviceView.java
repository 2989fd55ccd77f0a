/*
 * Callbacks the device setup screen receives from company loading: show loading, save the device,
 * and one method for each kind of failure.
 */
package es.fenvedor.intratimes.features.deviceSettings;

public interface SetDeviceView {
    void saveDevice();
    /**
     * code is the status shown after the server error message.
     */
    void onServerError(int code);
    void showLoading();
    void onCodeInUse();

    void onCredentialsError();

    void onTokenError();

    void onInternetError();
}
