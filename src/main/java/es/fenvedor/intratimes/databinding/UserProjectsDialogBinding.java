/*
 * Binds the user projects dialog: a LinearLayout root containing a form view, a RecyclerView list
 * and a progress bar. The one-argument inflate forwards with no parent, and the three-argument
 * inflate builds the dialog_user_projects tree. bind then resolves the three children by ID and
 * returns them, or throws naming the first missing ID.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;

public final class UserProjectsDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressView;

  private UserProjectsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formView, @NonNull RecyclerView list,
      @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.formView = formView;
    this.list = list;
    this.progressView = progressView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static UserProjectsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent-derived layout params, and
    // the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProjectsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_projects, parent, false);
    if (attachToParent) {
      // Attaching happens here rather than in the inflater, so the call above returns the layout
      // root; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProjectsDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.formView;
      LinearLayout formView = (LinearLayout) rootView.findViewById(id);
      if (formView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = (ProgressBar) rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so any other root type throws
      // ClassCastException here.
      return new UserProjectsDialogBinding((LinearLayout) rootView, formView, list, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
