/*
 * A dialog with one text field and an Accept button that passes the typed text to the host, which
 * must implement InputListener. The host is captured in onAttach, and the view binding lives from
 * onCreateDialog until onDestroyView.
 */
package es.fenvedor.intratimes.features.userFeed.feed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.databinding.CheckoutDialogBinding;

import es.fenvedor.intratimes.R;

public class InputDialogFragment extends DialogFragment {
    InputListener listener;
    private CheckoutDialogBinding binding;

    public interface InputListener {
        void onInputEntered(String comment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the context the fragment attaches to. A host that does not implement
            // InputListener fails at attach time with a ClassCastException naming that context.
            listener = (InputListener) getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartDialogListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the inflated views are not held after the fragment's view is destroyed.
        binding = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder baseBuilder = new AlertDialog.Builder(requireActivity());
        binding = CheckoutDialogBinding.inflate(LayoutInflater.from(getContext()));
        baseBuilder.setView(binding.getRootView())
                .setPositiveButton(R.string.accept_button_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            Editable editable = binding.commentEdit.getText();
                            // A null Editable becomes an empty string, so the listener never
                            // receives null.
                            String comment = editable != null ? editable.toString() : "";
                            listener.onInputEntered(comment);
                        }
                    }
                });
        return baseBuilder.create();
    }
}
