package es.fenvedor.intratimes.features.admin.userFeed.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.R;

/**
 * Asks for confirmation before a user is deleted and forwards acceptance to the listener.
 */
public class DeleteConfirmDialogFragment extends DialogFragment {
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
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(T1());
        builder.h(R.string.confirm_detele_text)
                .n(R.string.accept_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion starts only from this button. Cancel never reaches the
                        // listener.
                        listener.onConfirmDelete();
                    }
                })
                .k(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DeleteConfirmDialogFragment.this.s2();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.a();
    }

    public interface ConfirmListener {
        void onConfirmDelete();
    }
}
