/*
 * Holds direct references to the views of an admin login dialog: a form with username and password
 * fields, each inside a TextInputLayout, plus a progress bar. The one-argument inflate delegates
 * with no parent, and the three-argument inflate builds the view tree. bind then looks up each
 * child by ID in a fixed order and fails on the first one that is absent.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import es.fenvedor.intratimes.R;

public final class AdminLoginDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final EditText usernameEdit;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Private so that instances come only from bind, after every view has been found non-null.
   */
  private AdminLoginDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loginForm, @NonNull ProgressBar loginProgress,
      @NonNull EditText passwordEdit, @NonNull TextInputLayout passwordLayout,
      @NonNull EditText usernameEdit, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.usernameEdit = usernameEdit;
    this.usernameLayout = usernameLayout;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static AdminLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent, and the
    // caller must add it to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdminLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root that bind needs, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_admin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdminLoginDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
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

      id = R.id.username;
      EditText usernameEdit = (EditText) rootView.findViewById(id);
      if (usernameEdit == null) {
        break missingId;
      }

      id = R.id.usernameTI;
      TextInputLayout usernameLayout = (TextInputLayout) rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any other type throws ClassCastException
      // here, even after all six lookups have passed.
      return new AdminLoginDialogBinding((LinearLayout) rootView, loginForm, loginProgress,
          passwordEdit, passwordLayout, usernameEdit, usernameLayout);
    }
    // Reached only through a break, with id holding the ID of the first lookup that returned null.
    // For example, if the username field is missing, the four earlier lookups have passed and id
    // is R.id.username, whose full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
