package app.data;

import android.text.TextUtils;

import app.api.ApiClient;

import es.fenvedor.intratimes.app.TaskExecutors;
import es.fenvedor.intratimes.features.deviceSettings.SetDeviceView;
import es.fenvedor.intratimes.model.Company;

import g.d0;

import j.u;

import java.io.IOException;

/**
 * Loads the company for the device settings view and maps the outcome to view callbacks. The
 * returned company is not stored here.
 */
public class CompanyRepository extends BaseRepository{

    private static CompanyRepository instance;
    private static final Object lock = new Object();

    public static CompanyRepository getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new CompanyRepository();
            }
        }
        return instance;
    }

    private u<Company> fetchCompany(String signedRequest) {
        // This fallback, built with 500, is returned when signedRequest is empty or the call
        // throws IOException. In those cases the view gets onErrorCode, not onRequestFailed.
        u<Company> companyResponse = u.c(500, d0.g(null,"Error"));
        if (!TextUtils.isEmpty(signedRequest)) {
            j.d_2<Company> call  = ApiClient.getInstance().getService().getCompany(signedRequest);
            try {
                companyResponse = call.d();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return companyResponse;
    }

    public void loadCompanyAsync(final String signedRequest, final SetDeviceView view) {
        // Runs on the caller's thread before the work is queued.
        view.showLoading();
        TaskExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final u<Company> response = fetchCompany(signedRequest);
                    // View callbacks run on the main thread. 400, 401 and 402 each get their own
                    // callback; any other code goes to onErrorCode.
                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(response.e()){
                                view.onCompanyLoaded();

                            }else {
                                if(response.b() == 400){
                                    view.onBadRequest();
                                }else if(response.b() == 401){
                                    view.onUnauthorized();
                                }else if(response.b() == 402){
                                    view.onPaymentRequired();
                                }else {
                                    view.onErrorCode(response.b());
                                }

                            }
                        }
                    });


                } catch (Exception e) {
                    // Only exceptions other than IOException from the call end up here.
                    TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.onRequestFailed();
                        }
                    });
                }
            }
        });
    }
}
