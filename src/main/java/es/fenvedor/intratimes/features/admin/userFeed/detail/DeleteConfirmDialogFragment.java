/*
 * Asks the user to confirm a delete in an alert dialog and calls onConfirmDelete on its
 * ConfirmListener when accepted, while cancel only dismisses. The listener is set through
 * newInstance, or, if it is null when the dialog is built, taken from the parent fragment.
 */
package es.fenvedor.intratimes.features.admin.userFeed.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.R;

public class DeleteConfirmDialogFragment extends DialogFragment {
    /**
     * Not kept in arguments or saved state, so it is null after the system recreates the fragment.
     */
    ConfirmListener listener;

    public static DeleteConfirmDialogFragment newInstance(ConfirmListener listener) {
        DeleteConfirmDialogFragment fragment = new DeleteConfirmDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the system (e.g. on rotation), it gets its listener back from the fragment that shows it
        if (listener == null) {
            // The dialog must be shown through the child fragment manager of a fragment that
            // implements ConfirmListener, otherwise this cast fails.
            listener = (ConfirmListener) getParentFragment();
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.confirm_detele_text)
                .setPositiveButton(R.string.accept_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is not dismissed by hand here; AlertDialog buttons dismiss
                        // the dialog after their click handler runs.
                        listener.onConfirmDelete();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteConfirmDialogFragment.this.dismiss();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface ConfirmListener {
        void onConfirmDelete();
    }
}
