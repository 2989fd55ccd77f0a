/*
 * Binds a user detail screen: a LinearLayout root showing the user's name, email and photo, edit
 * and delete image buttons, and a RecyclerView of actions. inflate creates the
 * fragment_user_detail tree without attaching it unless asked, then bind resolves the six children
 * in declaration order. The result holds non-null references for all of them; otherwise bind
 * throws.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;

public final class UserDetailFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView actionsList;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton editButton;

  /**
   * Private so every instance carries all six views; only bind calls it, after its checks.
   */
  private UserDetailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView actionsList, @NonNull TextView emailText, @NonNull TextView nameText,
      @NonNull ImageView photoImage, @NonNull ImageButton deleteButton,
      @NonNull ImageButton editButton) {
    this.rootView = rootView;
    this.actionsList = actionsList;
    this.emailText = emailText;
    this.nameText = nameText;
    this.photoImage = photoImage;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static UserDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is false. With true, the inflater would
    // return the parent and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_user_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDetailFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionsList;
      RecyclerView actionsList = (RecyclerView) rootView.findViewById(id);
      if (actionsList == null) {
        break missingId;
      }

      id = R.id.emailTV;
      TextView emailText = (TextView) rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.nameTV;
      TextView nameText = (TextView) rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.photoIV;
      ImageView photoImage = (ImageView) rootView.findViewById(id);
      if (photoImage == null) {
        break missingId;
      }

      // The buttons are cast as ImageButton views. A layout that declares them as plain Button
      // would throw ClassCastException rather than reach the missing-ID path.
      id = R.id.userDeleteBtn;
      ImageButton deleteButton = (ImageButton) rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.userEditBtn;
      ImageButton editButton = (ImageButton) rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      return new UserDetailFragmentBinding((LinearLayout) rootView, actionsList, emailText,
          nameText, photoImage, deleteButton, editButton);
    }
    // id holds the first ID whose lookup returned null. With only userEditBtn missing, the five
    // earlier lookups pass and the message names userEditBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
