/*
 * Runs an admin sign-in dialog that checks a mail and password against the company record. submit
 * requires both fields and then starts fetchCompanyAsync with this fragment as the
 * CompanyListener. The repository then drives the dialog through showProgress, showCompany,
 * showInvalidCredentials or checkCompany, and checkCompany compares the input with the company
 * stored in Realm using an MD5 hex of the password. On success the LoginSuccessListener is told
 * and the dialog is dismissed; on failure an error is shown and the dialog stays open. The Realm
 * and the binding are released in onDestroyView, so every UI helper tolerates a null binding.
 */
package es.fenvedor.intratimes.features.userFeed.feed.company;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.databinding.AdminLoginDialogBinding;
import app.data.UserRemoteRepository;
import d.a.a.g.crypto.CryptoUtils;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

public class CompanyDialogFragment
        extends DialogFragment
        implements CompanyListener {

    public interface LoginSuccessListener {
        void onLoginSuccess();
    }

    private AdminLoginDialogBinding binding;

    private LoginSuccessListener listener;

    private Realm realm;

    /**
     * The listener is kept only in a field, not in the arguments, so it is lost if the fragment is
     * recreated; onAttach then falls back to the host.
     */
    public static CompanyDialogFragment newInstance(LoginSuccessListener listener) {
        CompanyDialogFragment fragment = new CompanyDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    private void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * Each empty field is marked separately, so both can show the required error at once, and
     * nothing is sent until both are filled. The username is lowercased before the fetch, which
     * matches the lowercased stored mail in validateCompany.
     */
    private void submit(String username, String password) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(username)) {
            if (TextUtils.isEmpty(password))
                setPasswordError(getContext().getString(R.string.field_require));
            if (TextUtils.isEmpty(username))
                setUsernameError(getContext().getString(R.string.field_require));
            return;
        }
        UserRemoteRepository.getInstance().fetchCompanyAsync(username.toLowerCase(), password, this);
    }

    private void setPasswordError(String error) {
        // Async callbacks may arrive after onDestroyView has nulled the binding, so the setters do
        // nothing in that case.
        if (binding == null) {
            return;
        }
        binding.passwordLayout.setError(error);
    }

    /**
     * The listener must be set by now, either by newInstance or by onAttach.
     */
    private void onSuccess() {
        listener.onLoginSuccess();
        dismiss();
    }

    private void setCredentialsError() {
        if (binding == null) {
            return;
        }
        binding.passwordLayout.setError("Usuario y/o contraseña invalido");
    }

    private void setUsernameError(String error) {
        if (binding == null) {
            return;
        }
        binding.usernameLayout.setError(error);
    }

    private void setProgressVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        binding.loginProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loginForm.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showCompany(Company company) {
        // The fetched company is not used here; success alone closes the dialog.
        if (!isDetached()) {
            hideProgress();
            setPasswordError(null);
            onSuccess();
        }
    }

    public void setListener(LoginSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Recreated after a configuration change without newInstance: the host is the listener.
        if (listener == null && context instanceof LoginSuccessListener) {
            listener = (LoginSuccessListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Opened here and closed in onDestroyView. DialogFragment has already built the dialog in
        // onCreateDialog by this point, so its window can be configured.
        realm = Realm.getDefaultInstance();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the soft keyboard open while the dialog is shown.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return  view;
    }

    @Override
    public void showProgress() {
        if (!isDetached()) {
            setProgressVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        realm.close();
    }

    @Override
    public void showInvalidCredentials() {
        if (!isDetached()) {
            hideProgress();
            setCredentialsError();
        }
    }

    @Override
    public void checkCompany(String user, String password) {
        validateCompany(user, password);
    }

    @Override
    public void validateCompany(String user, String password) {
        // Guards against a callback that arrives after onDestroyView has closed the Realm.
        if (realm.isClosed()) return;
        String passwordHash = CryptoUtils.md5Hex(password);
        Company company = RealmUtils.createCompanyDao(realm).findFirst();
        if (company == null || company.getCompanyMail() == null
                || !company.getCompanyMail().toLowerCase().equals(user)
                || !company.getCompanyPassword().equals(passwordHash)) {
            // If the fragment is no longer added, neither the failure branch nor the success
            // branch runs, so a late result is dropped.
            if (isAdded() && !isDetached()) {
                hideProgress();
                setCredentialsError();
                return;
            }
        }
        // Success
        if (isAdded() && !isDetached()) {
            hideProgress();
            setPasswordError(null);
            onSuccess();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        // The binding is created here, before onCreateView, so the helpers can use it as soon as
        // the dialog exists.
        binding = AdminLoginDialogBinding.inflate(LayoutInflater.from(getContext()));
        builder.setView(binding.getRootView());

        binding.passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the keyboard action, accepting either the custom action id equal to
                // this resource or the standard done action.
                if (actionId == R.id.userPassword || actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(binding.usernameEdit.getText().toString(), binding.passwordEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });

        builder.setPositiveButton(R.string.signin, null); // Do not set click listener so the click will not dismiss
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (getDialog() != null)
                    getDialog().cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button exists only once the dialog is shown, so its listener is
                // replaced here. This stops the default auto-dismiss and leaves closing to
                // onSuccess.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        submit(binding.usernameEdit.getText().toString(), binding.passwordEdit.getText().toString());
                    }
                });
            }
        });
        return dialog;
    }
}
