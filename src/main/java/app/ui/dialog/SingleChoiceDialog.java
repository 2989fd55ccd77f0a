/*
 * Shows a single-choice list backed by a caller's ArrayAdapter, with accept and cancel buttons,
 * and reports the outcome to an OnChoiceListener. newInstance puts the adapter, title, listener
 * and starting index on a new fragment, and onCreateDialog builds the AlertDialog from them.
 * Tapping a row only records its index; accept passes that index to onChoose and cancel calls
 * onCancel.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import es.fenvedor.intratimes.R;

public class SingleChoiceDialog extends DialogFragment {
    private ArrayAdapter<?> adapter;
    /**
     * Index of the checked row, which accept reports; -1 means no row is checked.
     */
    private int selectedIndex;
    private String title;

    /**
     * Only the cancel button calls onCancel; closing the dialog any other way calls neither
     * method.
     */
    public interface OnChoiceListener {
        void onChoose(int position);
        void onCancel();
    }

    private OnChoiceListener listener;

    /**
     * selectedItem is the row checked when the list opens, or -1 for none.
     */
    public static SingleChoiceDialog newInstance(OnChoiceListener listener, ArrayAdapter<?> adapter, int selectedItem, String title) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.setAdapter(adapter);
        dialog.setTitle(title);
        dialog.setListener(listener);
        dialog.setSelectedIndex(selectedItem);
        return dialog;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter and listener can't be saved: the host sets them again when it is recreated.
        outState.putInt("selectedIndex", selectedIndex);
        outState.putString("title", title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored values replace the defaults of a recreated fragment, so the checked row and
            // title stay the same across a configuration change.
            selectedIndex = savedInstanceState.getInt("selectedIndex");
            title = savedInstanceState.getString("title");
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(title)
                .setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        selectedIndex = id;
                    }
                })
                .setPositiveButton(R.string.accept_button_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the last tapped index, or the selectedItem passed in if nothing
                        // was tapped; with no row checked (-1) nothing is chosen. The listener
                        // must be set before a button is pressed.
                        if (selectedIndex >= 0) {
                            listener.onChoose(selectedIndex);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onCancel();
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();
        // Colours are set in onShow because AlertDialog.getButton only returns the buttons once
        // the dialog has been shown.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        return dialog;
    }


}
