/*
 * Binds the checkout dialog layout: a ConstraintLayout root with a comment input field and a text
 * view. inflate creates the tree without attaching it unless asked, then bind resolves both
 * children by ID. It returns them in one object, or throws naming the first ID not found.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;

import es.fenvedor.intratimes.R;

public final class CheckoutDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText commentEdit;

  @NonNull
  public final TextView textView;

  private CheckoutDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText commentEdit, @NonNull TextView textView) {
    this.rootView = rootView;
    this.commentEdit = commentEdit;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static CheckoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no parent layout params apply and the returned root is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckoutDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_checkout, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckoutDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.commentEditText;
      TextInputEditText commentEdit = (TextInputEditText) rootView.findViewById(id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The lookups run commentEditText first, then textView, so when both are absent the error
      // names commentEditText.
      return new CheckoutDialogBinding((ConstraintLayout) rootView, commentEdit, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
