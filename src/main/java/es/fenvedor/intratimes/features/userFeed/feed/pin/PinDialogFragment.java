/*
 * Shows a numeric keypad that checks a user's PIN before handing the user to the host.
 * onCreateDialog opens a Realm, loads the user by the id in the arguments and wires the digit,
 * backspace and OK buttons to the PIN field. OK sends the stored username and password plus the
 * typed PIN to fetchUserAsync with this fragment as the PinListener. The repository answers
 * through showProgress, showPinError, onUserFound or verifyPin. verifyPin checks the PIN locally
 * against an MD5 hash, while onUserFound merges the fetched user into Realm; both success paths
 * log an analytics event, notify the UserListener and dismiss.
 */
package es.fenvedor.intratimes.features.userFeed.feed.pin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.databinding.LoginKeypadDialogBinding;
import app.data.UserRemoteRepository;
import d.a.a.g.crypto.CryptoUtils;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

public class PinDialogFragment
        extends DialogFragment
        implements PinListener {
    public interface UserListener {
        void onUserAuthenticated(User user);
    }

    private Realm realm;

    private LoginKeypadDialogBinding binding;

    private UserListener listener;

    /**
     * The Realm object for this dialog's user. It holds the stored password that verifyPin
     * compares against and is valid only while realm is open.
     */
    private User user;

    /**
     * Set by each checkPin call; when it is true, a wrong PIN in verifyPin shows no error.
     */
    private boolean pinOptional;

    private FirebaseAnalytics analytics;

    /**
     * Each key's label is its digit. For example, with "12" in the field, tapping 3 gives "123"
     * and moves the cursor to index 3, the end.
     */
    private final View.OnClickListener digitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String digit = ((Button) view).getText().toString();
            String password = String.format("%s%s", binding.passwordEdit.getText().toString(), digit);
            binding.passwordEdit.setText(password);
            binding.passwordEdit.setSelection(binding.passwordEdit.getText().length());
        }
    };

    private final View.OnClickListener backspaceListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String password = binding.passwordEdit.getText().toString();
            // An empty field is left alone, so the substring never gets a negative end.
            if (!TextUtils.isEmpty(password)) {
                password =  password.substring(0, password.length() - 1);
                binding.passwordEdit.setText(password);
                binding.passwordEdit.setSelection(binding.passwordEdit.getText().length());
            }
        }
    };

    private final View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skips the check if the Realm user was deleted or its Realm was closed.
            if (user.isValid()) {
                checkPin(user.getUsername(), user.getPassword(), binding.passwordEdit.getText().toString(), false);
            }
        }
    };

    private void finishWithUser() {
        // onDetach clears the listener, so a result that arrives after detach neither notifies the
        // host nor dismisses the dialog.
        if (listener != null) {
            listener.onUserAuthenticated(user);
            // A failure to dismiss is swallowed, so the host notification already made still
            // stands.
            try {
                dismiss();
            } catch (Exception e) {
                // Ignore dismissal failures
            }
        }
    }

    private void logSelectContent() {
        // Logs the username under "login". It is skipped when analytics is not set up or the user
        // is gone.
        if (analytics == null || user == null || !user.isValid())
            return;

        Bundle bundle = new Bundle();
        bundle.putString("login", user.getUsername());
        analytics.logEvent("select_content", bundle);
    }

    public static PinDialogFragment newInstance(String userId) {
        PinDialogFragment fragment = new PinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTRATIME_USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideLoading() {
        setLoadingVisible(false);
    }

    private void checkPin(String username, String password, String pin, boolean optional) {
        pinOptional = optional;
        // An empty PIN is rejected only when the PIN is required; an optional check goes to the
        // repository even with nothing typed.
        if (!optional && TextUtils.isEmpty(pin)) {
            setPinError(getContext().getString(R.string.field_require));
            return;
        }
        UserRemoteRepository.getInstance().fetchUserAsync(username, password, pin, optional, this);
    }

    private void setPinError(String error) {
        if (binding == null) {
            return;
        }
        binding.passwordLayout.setError(error);
    }

    private void showLoading() {
        setLoadingVisible(true);
    }

    private void onUserLoaded(User user) {
        try {
            // The fetched user is merged asynchronously into the stored record by id, and a null
            // result skips the merge. Login finishes without waiting for the merge. Any exception
            // is printed and swallowed, which also skips finishing.
            if (this.user.isValid()) {
                if (user != null) {
                    User.mergeUserFromApiAsync(this.user.getId(), user, realm, false);
                }
            }
            logSelectContent();
            finishWithUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishLogin() {
        logSelectContent();
        finishWithUser();
    }

    private void setIncorrectPinError() {
        if (binding == null) {
            return;
        }
        binding.passwordLayout.setError(getString(R.string.incorrect_pin_login));
    }

    private void setLoadingVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        binding.loginProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.loginForm.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (UserListener) context;
            // The host must implement UserListener; analytics is set up once the host context is
            // known.
            analytics = FirebaseAnalytics.getInstance(requireContext());
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // Closes the Realm opened in onCreateDialog; the user field must not be read after this
        // point.
        realm.close();
    }

    @Override
    public void showPinError() {
        if (!isDetached()) {
            hideLoading();
            setIncorrectPinError();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onUserFound(User user) {
        if (!isDetached()) {
            hideLoading();
            setPinError(null);
            onUserLoaded(user);
        }
    }

    @Override
    public void verifyPin(String username, String password, String pin) {
        // The stored password is the MD5 hex of the username, the PIN and the fixed suffix joined
        // together. For example, user "ana" with PIN "1234" hashes "ana1234ExampleCorp", and
        // equality with the stored value finishes the login.
        String passwordHash = CryptoUtils.md5Hex(username + pin + "ExampleCorp");
        if (password.equals(passwordHash)) {
            // Success
            if (!isDetached()) {
                hideLoading();
                setPinError(null);
                finishLogin();
            }
        } else {
            // On a mismatch during an optional check nothing changes, and the loading view stays
            // up.
            if (!isDetached() && !pinOptional) {
                hideLoading();
                setIncorrectPinError();
            }
        }
    }

    @Override
    public void verifyPinAlias(String username, String password, String pin) {
        verifyPin(username, password, pin);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the lookup uses "-1" as the id.
        String userId = "-1";
        if (getArguments() != null)
            userId = getArguments().getString("INTRATIME_USER_ID");

        realm = Realm.getDefaultInstance();
        user = RealmUtils.createUserDao(realm).findById(userId);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        binding = LoginKeypadDialogBinding.inflate(LayoutInflater.from(getContext()));
        builder.setView(binding.getRootView());

        binding.number0Button.setOnClickListener(digitListener);
        binding.number1Button.setOnClickListener(digitListener);
        binding.number2Button.setOnClickListener(digitListener);
        binding.number3Button.setOnClickListener(digitListener);
        binding.number4Button.setOnClickListener(digitListener);
        binding.number5Button.setOnClickListener(digitListener);
        binding.number6Button.setOnClickListener(digitListener);
        binding.number7Button.setOnClickListener(digitListener);
        binding.number8Button.setOnClickListener(digitListener);
        binding.number9Button.setOnClickListener(digitListener);
        binding.backButton.setOnClickListener(backspaceListener);
        binding.okButton.setOnClickListener(confirmListener);

        return builder.create();
    }
}
