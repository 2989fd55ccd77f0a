/*
 * Binds activity_cloackings for the clockings screen. bind first resolves the included list by its
 * ID and binds it through ListBinding, then finds the toolbar, and wraps both together with the
 * LinearLayout root. inflate only creates the tree; every path ends in bind, which throws with the
 * name of the first ID it cannot find.
 */
package app.main.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.databinding.ListBinding;

/**
 * Binds the clockings screen: a toolbar and the included list.
 */
public final class ActivityCloackingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListBinding content;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCloackingsBinding(@NonNull LinearLayout rootView, @NonNull ListBinding content,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ActivityCloackingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloackingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind always receives the layout's own root; parent must not be
    // null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cloackings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloackingsBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included list root carries the include's ID.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // The nested binding is built before the toolbar is looked up, so a fault inside the list is
      // reported even when the toolbar is also missing.
      ListBinding contentBinding = ListBinding.bind(content);

      id = R.id.toolbar;
      // The search starts at rootView, so this lookup covers the included list's subtree as well
      // as the rest of the layout.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout.
      return new ActivityCloackingsBinding((LinearLayout) rootView, contentBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
