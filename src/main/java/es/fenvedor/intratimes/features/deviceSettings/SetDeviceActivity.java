/*
 * Registers the device with a company by user code and password. The form checks that both fields
 * are filled, then signs them with the install id into a token and passes it to CompanyRepository,
 * which answers through the SetDeviceView methods. showLoading hides the form behind a progress
 * bar, and each error callback brings the form back with a snackbar and an error on the password
 * field. saveDevice stores the credentials as the Device with id 1 and then opens the users action
 * screen in a fresh task. Permissions are requested on each start while any is missing.
 */
package es.fenvedor.intratimes.features.deviceSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.data.CompanyRepository;
import app.main.common.databinding.ActivitySetDeviceBinding;
import d.a.a.g.crypto.CryptoUtils;
import d.a.a.g.permission.PermissionUtils;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.app.InstallId;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import java.util.Locale;

public class SetDeviceActivity extends AppCompatActivity implements SetDeviceView {
    private ActivitySetDeviceBinding binding;
    /**
     * Read once in onCreate and mixed into every signed token.
     */
    private String installId;
    private Realm realm;
    /**
     * userCode and password are kept from the last submit because saveDevice, called later through
     * SetDeviceView, stores them.
     */
    private String userCode;
    private String password;

    private void requestPermission() {
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS)) {
            // The snackbar only adds an OK action to ask again; the request below runs whether or
            // not the rationale is shown.
            if (PermissionUtils.shouldShowRationale(this, PermissionUtils.ALL_PERMISSIONS)) {
                final Snackbar snackbar = Snackbar.make(
                        binding.getRootView(),
                        R.string.permissions_rational_message,
                        Snackbar.LENGTH_INDEFINITE
                );
                snackbar.setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(
                                SetDeviceActivity.this,
                                PermissionUtils.ALL_PERMISSIONS,
                                1234
                        );
                    }
                });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            }
            ActivityCompat.requestPermissions(this, PermissionUtils.ALL_PERMISSIONS, 1234);
        }
    }

    /**
     * Returns true if either field is empty, flagging each empty field and clearing the flag on a
     * filled one. For example, code "AB" and password "" flags only the password and returns true.
     */
    private boolean hasEmptyFields(String userCode, String password) {
        if (userCode.isEmpty() || password.isEmpty()) {
            if (userCode.isEmpty()) {
                binding.userCodeLayout.setError(getString(R.string.field_require));
            } else {
                binding.userCodeLayout.setError(null);
            }

            if (password.isEmpty()) {
                binding.passwordLayout.setError(getString(R.string.field_require));
            } else {
                binding.passwordLayout.setError(null);
            }
            return true;
        } else {
            binding.userCodeLayout.setError(null);
            binding.passwordLayout.setError(null);
            return false;
        }
    }

    private void showCredentialsError() {
        Snackbar.make(
                binding.getRootView(),
                R.string.credentials_error,
                Snackbar.LENGTH_SHORT
        ).show();
        binding.passwordLayout.setError(getString(R.string.credentials_error));
    }

    private void showTokenError() {
        Snackbar.make(
                binding.getRootView(),
                R.string.token_error,
                Snackbar.LENGTH_SHORT
        ).show();
        binding.passwordLayout.setError(getString(R.string.token_error));
    }

    private void showInternetError() {
        Snackbar.make(
                binding.getRootView(),
                R.string.internet_error,
                Snackbar.LENGTH_SHORT
        ).show();
        binding.passwordLayout.setError(getString(R.string.internet_error));
    }

    /**
     * Appends the status code to the message, e.g. code 500 gives the server error text, a space
     * and "500", formatted in the default locale.
     */
    private void showServerError(int code) {
        Snackbar.make(
                binding.getRootView(),
                String.format(Locale.getDefault(), "%s %d", getString(R.string.server_error), code),
                Snackbar.LENGTH_SHORT
        ).show();
        binding.passwordLayout.setError(String.format(Locale.getDefault(), "%s %d", getString(R.string.server_error), code));
    }

    private void openUsersAction() {
        Intent intent = new Intent(this, UsersActionActivity.class);
        // UsersActionActivity becomes the root of a new task and everything in the old task, this
        // form included, is finished, so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void submitCredentials(String userCode, String password) {
        this.userCode = userCode;
        this.password = password;
        // The token is derived from code, password and install id; the raw password is not passed
        // to the repository.
        String token = CryptoUtils.signRequest(userCode, password, installId);
        // The progress bar appears only when showLoading is called through SetDeviceView, not
        // here.
        CompanyRepository.getInstance().loadCompanyAsync(token, this);
    }

    private void showCodeInUseError() {
        Snackbar.make(
                binding.getRootView(),
                R.string.code_in_use,
                Snackbar.LENGTH_SHORT
        ).show();
        binding.passwordLayout.setError(getString(R.string.code_in_use));
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.formLayout.setVisibility(View.GONE);
    }

    private void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
        binding.formLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void saveDevice() {
        // The write runs on a Realm background thread with its own Realm instance, passed as the
        // parameter that shadows the field.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Device device = new Device();
                // The same fixed id 1 is used for every save.
                device.setIdValue(1);
                device.setDeviceId(userCode);
                device.setPassword(password);
                RealmUtils.createDeviceDao(realm).copyDevice(device);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                FirebaseCrashlytics.getInstance().setUserId(userCode);
                // Skips navigation if the activity started finishing while the write was running.
                if (!isFinishing()) {
                    openUsersAction();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // A failed write is only printed; no view state changes.
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onServerError(int code) {
        // Each error callback returns early once the activity is finishing, so a late answer does
        // not touch its views.
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showServerError(code);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void onCodeInUse() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showCodeInUseError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySetDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        // Held until onDestroy so saveDevice can start its asynchronous write.
        realm = Realm.getDefaultInstance();
        this.installId = InstallId.getInstallId(this);

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userCode = binding.userCodeEdit.getText().toString();
                String password = binding.passwordEdit.getText().toString();
                // Submits only when both fields are filled.
                if (!hasEmptyFields(userCode, password)) {
                    submitCredentials(userCode, password);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checking in onStart repeats the request each time the screen comes back to the
        // foreground, for example after permissions were changed in settings.
        requestPermission();
    }

    @Override
    public void onCredentialsError() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showCredentialsError();
    }

    @Override
    public void onTokenError() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showTokenError();
    }

    @Override
    public void onInternetError() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        showInternetError();
    }
}
