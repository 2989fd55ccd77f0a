/*
 * Gives typed access to a keypad login dialog: ten digit buttons inside a GridLayout, back and OK
 * buttons, a password field in a TextInputLayout, a form container and a progress bar. Callers get
 * an instance from inflate, which builds the dialog_login layout and passes its root to bind, or
 * they call bind on a root they already hold. bind checks the seventeen child views one after
 * another and builds the binding only if all are present. Otherwise it throws at the first missing
 * one, so the fields are never null.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import es.fenvedor.intratimes.R;

public final class LoginKeypadDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final Button number0Button;

  @NonNull
  public final Button number1Button;

  @NonNull
  public final Button number2Button;

  @NonNull
  public final Button number3Button;

  @NonNull
  public final Button number4Button;

  @NonNull
  public final Button number5Button;

  @NonNull
  public final Button number6Button;

  @NonNull
  public final Button number7Button;

  @NonNull
  public final Button number8Button;

  @NonNull
  public final Button number9Button;

  @NonNull
  public final Button okButton;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * Takes the root plus every child found by bind. It is private so that each field is set only
   * after bind has confirmed that view exists.
   */
  private LoginKeypadDialogBinding(@NonNull LinearLayout rootView, @NonNull Button backButton,
      @NonNull GridLayout gridLayout, @NonNull LinearLayout loginForm,
      @NonNull ProgressBar loginProgress, @NonNull Button number0Button,
      @NonNull Button number1Button, @NonNull Button number2Button, @NonNull Button number3Button,
      @NonNull Button number4Button, @NonNull Button number5Button, @NonNull Button number6Button,
      @NonNull Button number7Button, @NonNull Button number8Button, @NonNull Button number9Button,
      @NonNull Button okButton, @NonNull EditText passwordEdit,
      @NonNull TextInputLayout passwordLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.gridLayout = gridLayout;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.number0Button = number0Button;
    this.number1Button = number1Button;
    this.number2Button = number2Button;
    this.number3Button = number3Button;
    this.number4Button = number4Button;
    this.number5Button = number5Button;
    this.number6Button = number6Button;
    this.number7Button = number7Button;
    this.number8Button = number8Button;
    this.number9Button = number9Button;
    this.okButton = okButton;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static LoginKeypadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching, which leaves the caller to place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginKeypadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs. Passing
    // true would return the parent instead, and bind would then look up IDs from the parent.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      // Attaching is a separate step so that the inflate call above always returns the layout
      // root. It needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginKeypadDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.backBtn;
      Button backButton = (Button) rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // Lookups go in the order the fields are declared, so when several views are missing, the
      // one reported is the earliest in this sequence. For example, with both gridLayout1 and
      // okBtn absent, the message names gridLayout1.
      id = R.id.gridLayout1;
      GridLayout gridLayout = (GridLayout) rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = (LinearLayout) rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = (ProgressBar) rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      // Each digit button is found and checked on its own. A layout lacking number5Btn passes the
      // nine lookups before it and fails there, with id set to R.id.number5Btn.
      id = R.id.number0Btn;
      Button number0Button = (Button) rootView.findViewById(id);
      if (number0Button == null) {
        break missingId;
      }

      id = R.id.number1Btn;
      Button number1Button = (Button) rootView.findViewById(id);
      if (number1Button == null) {
        break missingId;
      }

      id = R.id.number2Btn;
      Button number2Button = (Button) rootView.findViewById(id);
      if (number2Button == null) {
        break missingId;
      }

      id = R.id.number3Btn;
      Button number3Button = (Button) rootView.findViewById(id);
      if (number3Button == null) {
        break missingId;
      }

      id = R.id.number4Btn;
      Button number4Button = (Button) rootView.findViewById(id);
      if (number4Button == null) {
        break missingId;
      }

      id = R.id.number5Btn;
      Button number5Button = (Button) rootView.findViewById(id);
      if (number5Button == null) {
        break missingId;
      }

      id = R.id.number6Btn;
      Button number6Button = (Button) rootView.findViewById(id);
      if (number6Button == null) {
        break missingId;
      }

      id = R.id.number7Btn;
      Button number7Button = (Button) rootView.findViewById(id);
      if (number7Button == null) {
        break missingId;
      }

      id = R.id.number8Btn;
      Button number8Button = (Button) rootView.findViewById(id);
      if (number8Button == null) {
        break missingId;
      }

      id = R.id.number9Btn;
      Button number9Button = (Button) rootView.findViewById(id);
      if (number9Button == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okButton = (Button) rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // userPassword and userPasswordTI are looked up independently from the root, so the binding
      // does not check that the field sits inside that TextInputLayout.
      id = R.id.userPassword;
      EditText passwordEdit = (EditText) rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.userPasswordTI;
      TextInputLayout passwordLayout = (TextInputLayout) rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException here, even after all seventeen lookups succeed.
      return new LoginKeypadDialogBinding((LinearLayout) rootView, backButton, gridLayout, loginForm,
          loginProgress, number0Button, number1Button, number2Button, number3Button, number4Button,
          number5Button, number6Button, number7Button, number8Button, number9Button, okButton,
          passwordEdit, passwordLayout);
    }
    // Only reached by a break from the block above. getResourceName turns the numeric ID into its
    // full name of the form package:id/entry, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
