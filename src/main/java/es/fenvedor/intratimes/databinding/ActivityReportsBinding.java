/*
 * Binds activity_reports for the reports screen. bind first turns the included content view into a
 * ReportFilterBinding, then looks up the toolbar, and wraps both with the LinearLayout root.
 * inflate builds the tree and always goes through bind, which throws a NullPointerException naming
 * the first ID it cannot find.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import es.fenvedor.intratimes.R;

/**
 * Binds the reports screen: a toolbar and the included report filter.
 */
public final class ActivityReportsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ReportFilterBinding content;

  @NonNull
  public final Toolbar toolbar;

  private ActivityReportsBinding(@NonNull LinearLayout rootView,
      @NonNull ReportFilterBinding content, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind always gets the layout's own root; parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportsBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included report_filter root carries the include's ID.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // A view missing inside the filter makes this nested bind throw with its own ID, before the
      // toolbar is checked.
      ReportFilterBinding contentBinding = ReportFilterBinding.bind(content);

      id = R.id.toolbar;
      // A view with this ID that is not a Toolbar fails at the cast with ClassCastException.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast fails when the root is not a
      // LinearLayout.
      return new ActivityReportsBinding((LinearLayout) rootView, contentBinding, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
