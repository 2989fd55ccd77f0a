/*
 * Shows a dialog with four clock buttons (in, pause, return and exit) for one stored user and
 * reports the chosen action to the host activity. onCreateDialog opens a Realm, loads the user by
 * the id in the arguments and wires the buttons. onResume then calls updateButtons, which dims the
 * buttons that cannot follow the user's last action. A click switches to the progress view and
 * passes the fragment, the user, the last action and the chosen type to the host's ActionListener,
 * which onAttach casts from the context. The Realm is closed in onDestroyView, so the user object
 * is only read while the view exists.
 */
package es.fenvedor.intratimes.features.userFeed.feed.action;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

public class ActionDialogFragment
        extends DialogFragment
        implements View.OnClickListener {

    /**
     * Implemented by the host activity. It receives this fragment so it can close or update the
     * dialog, the user, the last action cached by updateButtons (which may be null) and the chosen
     * Action type constant.
     */
    public interface ActionListener {
        void onActionSelected(DialogFragment fragment,
                              User user,
                              Action action,
                              int actionType);
    }

    private Realm realm;

    private AsyncTask<Void, Void, String> task;

    private User user;
    private Action action;
    private ActionListener listener;

    private View progressView;
    private View formView;
    private Button inButton;
    private Button pauseButton;
    private Button returnButton;
    private Button exitButton;

    /**
     * The user id is stored in the arguments bundle so it survives fragment recreation;
     * onCreateDialog reads it back under the same key.
     */
    public static ActionDialogFragment newInstance(String userId) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTRATIME_USER_ID", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This method only disables and dims buttons and never re-enables them, so the allowed buttons
     * depend on the layout's defaults. The allowed next steps are: no action or EXIT leaves only
     * in; IN leaves pause and exit; PAUSE leaves only return; RETURN leaves pause and exit. It
     * also caches the last action in the field that onClick forwards, and it ends by showing the
     * form.
     */
    private void updateButtons() {
        action = user.getLastAction();
        if (action == null || action.getAction() == Action.EXIT) {  // No action or last action OUT
            pauseButton.setEnabled(false);
            pauseButton.setAlpha(0.5f);
            returnButton.setEnabled(false);
            returnButton.setAlpha(0.5f);
            exitButton.setEnabled(false);
            exitButton.setAlpha(0.5f);
        } else if (action.getAction() == Action.IN) {
            inButton.setEnabled(false);
            inButton.setAlpha(0.5f);
            returnButton.setEnabled(false);
            returnButton.setAlpha(0.5f);
        } else if (action.getAction() == Action.PAUSE) {
            inButton.setEnabled(false);
            inButton.setAlpha(0.5f);
            exitButton.setEnabled(false);
            exitButton.setAlpha(0.5f);
            pauseButton.setEnabled(false);
            pauseButton.setAlpha(0.5f);
        } else if (action.getAction() == Action.RETURN) {
            inButton.setEnabled(false);
            inButton.setAlpha(0.5f);
            returnButton.setEnabled(false);
            returnButton.setAlpha(0.5f);
        }
        showProgress(false);
    }

    /**
     * Swaps between the spinner and the button form; exactly one of them is visible.
     */
    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement ActionListener. A failed cast is rethrown with the context in
        // the message, so the dialog never runs without a listener.
        try {
            listener = (ActionListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateDialog. The user field is a Realm object and
        // must not be read after this point.
        realm.close();
    }

    @Override
    public void onClick(View v) {
        // Falls back to IN for an unknown view id, so a stray click still reports a valid type.
        int actionType = Action.IN;
        if (v.getId() == R.id.inBtn) {
            // IN
            actionType = Action.IN;
        } else if (v.getId() == R.id.pauseBtn) {
            // PAUSE
            actionType = Action.PAUSE;
        } else if (v.getId() == R.id.returnBtn) {
            // RETURN
            actionType = Action.RETURN;
        } else if (v.getId() == R.id.exitBtn) {
            // OUT
            actionType = Action.EXIT;
        }
        // The spinner stays up after this call. The form only comes back if updateButtons runs
        // again, for example on the next onResume.
        showProgress(true);
        listener.onActionSelected(this, user, action, actionType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateDialog, so the buttons and the user are already set.
        updateButtons();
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
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the window, which is why the
        // lint warning is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_action, null);

        progressView = view.findViewById(R.id.progressView);
        formView = view.findViewById(R.id.formView);

        inButton = view.findViewById(R.id.inBtn);
        inButton.setOnClickListener(this);
        pauseButton =  view.findViewById(R.id.pauseBtn);
        pauseButton.setOnClickListener(this);
        returnButton =  view.findViewById(R.id.returnBtn);
        returnButton.setOnClickListener(this);
        exitButton =  view.findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }
}
