/*
 * Checks a signed device request against the company endpoint and reports the outcome to a
 * SetDeviceView. loadCompanyAsync shows loading on the calling thread and runs fetchCompany on the
 * network executor. It then posts a view callback to the main thread: saveDevice on success, a
 * code-specific error for a failed response, or onInternetError when anything throws. An empty
 * signedRequest never reaches the network. The class keeps one shared instance, made on first use.
 */
package app.data;

import android.text.TextUtils;

import app.api.ApiClient;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.features.deviceSettings.SetDeviceView;
import es.fenvedor.intratimes.model.Company;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;

public class CompanyRepository extends BaseRepository{

    private static CompanyRepository instance;
    private static final Object lock = new Object();

    /**
     * Returns the shared instance, building it on the first call.
     */
    public static CompanyRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new CompanyRepository();
            }
        }
        return instance;
    }

    private Response<Company> fetchCompany(String signedRequest) throws IOException {
        // This fallback, built with 500, is returned when signedRequest is empty; the view then
        // gets onServerError. An IOException from the call is rethrown and ends in onInternetError.
        Response<Company> companyResponse = Response.error(500, ResponseBody.create(null,"Error"));
        if (!TextUtils.isEmpty(signedRequest)) {
            // Call.execute blocks until the response arrives, so this method has to run off the
            // main thread; loadCompanyAsync calls it from the network executor.
            Call<Company> call  = ApiClient.getInstance().getService().fetchCompany(signedRequest);
            try {
                companyResponse = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return companyResponse;
    }

    public void loadCompanyAsync(final String signedRequest, final SetDeviceView view) {
        // showLoading runs on the calling thread before the request is queued, not on the
        // main-thread executor.
        view.showLoading();
        TaskExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response<Company> response = fetchCompany(signedRequest);
                    // View callbacks run on the main thread. 400, 401 and 402 each get their own
                    // callback; any other code goes to onServerError.
                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only the status decides the outcome: any 2xx code counts as success
                            // and the Company body is never read.
                            if(response.isSuccessful()){
                                view.saveDevice();

                            }else {
                                if(response.code() == 400){
                                    view.onTokenError();
                                }else if(response.code() == 401){
                                    view.onCredentialsError();
                                }else if(response.code() == 402){
                                    view.onCodeInUse();
                                }else {
                                    view.onServerError(response.code());
                                }

                            }
                        }
                    });


                } catch (Exception e) {
                    // IOException from the call, and any other exception, ends up here.
                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.onInternetError();
                        }
                    });
                }
            }
        });
    }
}
