/*
 * Binds activity_admin for the admin screen. bind finds the included app bar by its ID and binds
 * it through AppBarAdminBinding, so the toolbar and the snackbar anchor are reached as
 * appBar.toolbar and appBar.anchorView. inflate builds the tree and always passes it to bind, and
 * getRoot returns the DrawerLayout root.
 */
package shared.app.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.databinding.AppBarAdminBinding;

/**
 * Binds the admin screen: a DrawerLayout root holding the included app bar. The drawer, the
 * navigation view and the add button are looked up by the activity itself.
 */
public final class ActivityAdminBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarAdminBinding appBar;

  private ActivityAdminBinding(@NonNull DrawerLayout rootView, @NonNull AppBarAdminBinding appBar) {
    this.rootView = rootView;
    this.appBar = appBar;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the layout's own root; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included app_bar_admin root carries the include's ID.
      id = R.id.appBar;
      View appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }
      // If the toolbar is missing inside the app bar, this nested bind throws with the toolbar's
      // ID, not appBar's.
      AppBarAdminBinding appBarBinding = AppBarAdminBinding.bind(appBar);

      // The cast throws ClassCastException when the layout root is not a DrawerLayout.
      return new ActivityAdminBinding((DrawerLayout) rootView, appBarBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
