/*
 * Binds app_bar_admin. It has no inflate methods: it is built only by bind on a view that already
 * exists, which ActivityAdminBinding.bind supplies. The root is stored twice, as the private
 * rootView and as the public anchorView, and only the toolbar is looked up by ID.
 */
package es.fenvedor.intratimes.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.fenvedor.intratimes.R;

/**
 * Binds the admin app bar included in activity_admin. anchorView and rootView refer to the same
 * CoordinatorLayout, which snackbars use as their anchor.
 */
public final class AppBarAdminBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout anchorView;

  @NonNull
  public final Toolbar toolbar;

  private AppBarAdminBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout anchorView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppBarAdminBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // anchorView is the root itself, not a child found by ID.
      CoordinatorLayout anchorView = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and anchorView are the same object.
      return new AppBarAdminBinding((CoordinatorLayout) rootView, anchorView, toolbar);
    }
    // Only the toolbar lookup can leave the block early, so id always names R.id.toolbar here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
