/*
 * Holds typed references to the check-in screen's views, so the activity does not need
 * findViewById for them. inflate builds the tree from activity_users_action and always hands it to
 * bind. bind finds the included app bar by its ID, binds it through AppBarUsersActionBinding.bind
 * and wraps both in one object whose fields never change.
 */
package app.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.databinding.AppBarUsersActionBinding;

/**
 * Binds the check-in screen: a DrawerLayout root holding the included app bar with the users
 * list. The drawer and the navigation view are looked up by the activity itself.
 */
public final class ActivityUsersActionBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarUsersActionBinding content;

  private ActivityUsersActionBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarUsersActionBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @NonNull
  public DrawerLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityUsersActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsersActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and then added by hand, so the value passed
    // to bind is always the layout's own root and never parent. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_users_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsersActionBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included app_bar_users_action root carries the include's ID.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        // break leaves the labeled block with id still holding the ID of the view that was not
        // found.
        break missingId;
      }
      // If a view inside the app bar is missing, this nested bind throws with that view's own ID.
      AppBarUsersActionBinding contentBinding = AppBarUsersActionBinding.bind(content);

      // The cast throws ClassCastException when the layout root is not a DrawerLayout.
      return new ActivityUsersActionBinding((DrawerLayout) rootView, contentBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
