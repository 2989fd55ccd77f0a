/*
 * Gives the device setup activity typed, non-null references to the seven views of
 * activity_set_device. inflate creates the tree and always passes it to bind. bind looks each view
 * up by ID in a fixed order and either returns a complete binding or throws, so once an instance
 * exists none of its fields is null. The root stays private and is reached through getRootView.
 */
package app.main.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.fenvedor.intratimes.R;

/**
 * Binds the device setup form: code and password fields with their TextInputLayout wrappers, a
 * submit button, the form container and a progress bar.
 */
public final class ActivitySetDeviceBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText userCodeEdit;

  @NonNull
  public final TextInputLayout userCodeLayout;

  private ActivitySetDeviceBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout formLayout,
      @NonNull TextInputEditText passwordEdit, @NonNull TextInputLayout passwordLayout,
      @NonNull ProgressBar progressBar, @NonNull Button submitButton,
      @NonNull TextInputEditText userCodeEdit, @NonNull TextInputLayout userCodeLayout) {
    this.rootView = rootView;
    this.formLayout = formLayout;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.progressBar = progressBar;
    this.submitButton = submitButton;
    this.userCodeEdit = userCodeEdit;
    this.userCodeLayout = userCodeLayout;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivitySetDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container and the view
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; the root is added to
    // parent afterwards, only on request. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_set_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetDeviceBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    // The IDs are looked up in alphabetical order. The first one missing ends the search, so only
    // that ID is reported even if later views are absent too.
    missingId: {
      id = R.id.formLayout;
      // findViewById searches the whole subtree of rootView, so each view may sit at any depth of
      // the layout.
      LinearLayout formLayout = rootView.findViewById(id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.passwordEdit;
      TextInputEditText passwordEdit = rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.userCodeEdit;
      TextInputEditText userCodeEdit = rootView.findViewById(id);
      if (userCodeEdit == null) {
        break missingId;
      }

      id = R.id.userCodeLayout;
      TextInputLayout userCodeLayout = rootView.findViewById(id);
      if (userCodeLayout == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException when the
      // root is not a FrameLayout.
      return new ActivitySetDeviceBinding((FrameLayout) rootView, formLayout, passwordEdit,
          passwordLayout, progressBar, submitButton, userCodeEdit, userCodeLayout);
    }
    // getResourceName turns the int ID back into its package:type/name form; a missing submit
    // button, for example, gives a name ending in id/submitButton.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block; it signals a layout whose
    // views do not match this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
