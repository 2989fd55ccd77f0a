/*
 * Registers a push token for this device with the server in the background. registerFcmToken signs
 * the device id, password and install id on the network executor, then fetchFcmToken sends the
 * token together with the fixed string "android". The response is discarded and every error is
 * only printed, so callers get no result and no signal of failure.
 */
package app.data;

import android.text.TextUtils;

import app.api.ApiClient;
import d.a.a.g.crypto.CryptoUtils;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.model.FCMToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

public class FcmTokenRepository extends BaseRepository{

    private static FcmTokenRepository instance;
    private static final Object lock = new Object();

    public static FcmTokenRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new FcmTokenRepository();
            }
        }
        return instance;
    }

    private Response<FCMToken> fetchFcmToken(String signedRequest, String fcmToken) {
        // Stays the returned value when signedRequest is empty, and also when the call throws
        // IOException, because that exception is caught here and not rethrown.
        Response<FCMToken> tokenResponse = Response.error(500, ResponseBody.create(null,"Error"));
        if (!TextUtils.isEmpty(signedRequest)) {
            Call<FCMToken> call  = ApiClient.getInstance().getService().setFcmToken(signedRequest, "android", fcmToken);
            try {
                tokenResponse = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tokenResponse;
    }

    public void registerFcmToken(final String deviceId, final String password, final String installId, final String fcmToken) {
        TaskExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String signedRequest = CryptoUtils.signRequest(deviceId, password, installId);
                    // The returned Response is ignored; an exception from signing is printed and
                    // swallowed by the catch below.
                    fetchFcmToken(signedRequest, fcmToken);


                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        });
    }
}
