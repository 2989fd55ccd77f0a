/*
 * Wraps the action detail layout, whose LinearLayout root holds one ImageView. Callers either call
 * inflate, which builds the tree and hands its root to bind, or pass an existing root straight to
 * bind. Both paths return a binding whose field points at the found view.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.fenvedor.intratimes.R;

public final class ActionDetailFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionPicture;

  private ActionDetailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionPicture) {
    this.rootView = rootView;
    this.actionPicture = actionPicture;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActionDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params. Attaching stays
    // false so the call returns the layout's own root rather than the parent; attaching happens
    // below instead.
    View root = inflater.inflate(R.layout.fragment_action_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionDetailFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionPicIV;
      ImageView actionPicture = (ImageView) rootView.findViewById(id);
      if (actionPicture == null) {
        break missingId;
      }

      return new ActionDetailFragmentBinding((LinearLayout) rootView, actionPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
