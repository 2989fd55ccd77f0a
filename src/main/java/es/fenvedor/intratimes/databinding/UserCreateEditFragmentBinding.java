/*
 * Binds a user create or edit form: a LinearLayout root with name, email and password fields, a
 * photo image and a floating save button. inflate builds the fragment_user_create_edit tree and
 * hands its root to bind. bind finds the five children in a fixed order and returns them as one
 * object, throwing at the first ID it cannot find.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.fenvedor.intratimes.R;

public final class UserCreateEditFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final FloatingActionButton saveButton;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final ImageView photoImage;

  /**
   * Private, so instances come only from bind after all five views are found.
   */
  private UserCreateEditFragmentBinding(@NonNull LinearLayout rootView, @NonNull EditText emailEdit,
      @NonNull FloatingActionButton saveButton, @NonNull EditText nameEdit,
      @NonNull EditText passwordEdit, @NonNull ImageView photoImage) {
    this.rootView = rootView;
    this.emailEdit = emailEdit;
    this.saveButton = saveButton;
    this.nameEdit = nameEdit;
    this.passwordEdit = passwordEdit;
    this.photoImage = photoImage;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static UserCreateEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. The inflater does not attach, so the
    // returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_user_create_edit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCreateEditFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.emailET;
      EditText emailEdit = (EditText) rootView.findViewById(id);
      if (emailEdit == null) {
        break missingId;
      }

      // The save button is looked up like the text fields and must exist. The cast to
      // FloatingActionButton throws ClassCastException if fab_save is some other view type.
      id = R.id.fab_save;
      FloatingActionButton saveButton = (FloatingActionButton) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.nameET;
      EditText nameEdit = (EditText) rootView.findViewById(id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.passwordET;
      EditText passwordEdit = (EditText) rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.photoIV;
      ImageView photoImage = (ImageView) rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      return new UserCreateEditFragmentBinding((LinearLayout) rootView, emailEdit, saveButton,
          nameEdit, passwordEdit, photoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
