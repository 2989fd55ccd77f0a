/*
 * Binds app_bar_users_action, which is built only by bind on an existing view passed in by
 * ActivityUsersActionBinding. bind resolves the included list and binds it through
 * PhotoListBinding, takes the root itself as the snackbar anchor, then finds the toolbar. It
 * throws with the first missing ID's name.
 */
package es.fenvedor.intratimes.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.fenvedor.intratimes.R;

/**
 * Binds the check-in app bar included in activity_users_action: the toolbar and the users list
 * part. snackbarAnchor and rootView refer to the same CoordinatorLayout.
 */
public final class AppBarUsersActionBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PhotoListBinding contentLayout;

  @NonNull
  public final CoordinatorLayout snackbarAnchor;

  @NonNull
  public final Toolbar toolbar;

  private AppBarUsersActionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PhotoListBinding contentLayout, @NonNull CoordinatorLayout snackbarAnchor,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.snackbarAnchor = snackbarAnchor;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppBarUsersActionBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included photo_list root carries the include's ID.
      id = R.id.contentLayout;
      // Searched from the app bar root, so the included list may sit anywhere below it.
      View contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }
      // A view missing inside the photo list makes this nested bind throw first.
      PhotoListBinding contentLayoutBinding = PhotoListBinding.bind(contentLayout);

      // snackbarAnchor is the root itself, not a child found by ID.
      CoordinatorLayout snackbarAnchor = (CoordinatorLayout) rootView;

      // If the root is not a CoordinatorLayout, the cast above has already thrown
      // ClassCastException, so this lookup is never reached.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and snackbarAnchor are the same object.
      return new AppBarUsersActionBinding((CoordinatorLayout) rootView, contentLayoutBinding,
          snackbarAnchor, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
