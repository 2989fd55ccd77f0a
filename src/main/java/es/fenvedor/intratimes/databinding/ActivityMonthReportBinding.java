/*
 * Gives the month report activity typed access to activity_month_report. bind resolves the
 * included content view through ListBinding, then finds the XLS and PDF export buttons and the
 * toolbar. It returns a binding only when every view was found and otherwise throws with the first
 * missing ID's name. inflate creates the tree and always goes through bind.
 */
package es.fenvedor.intratimes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import es.fenvedor.intratimes.R;

/**
 * Binds the month report screen: a toolbar, the XLS and PDF export buttons and the included
 * content_month_report, the same layout each PDF section is drawn from.
 */
public final class ActivityMonthReportBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound through ListBinding, so the included root must hold the views ListBinding looks for.
   */
  @NonNull
  public final ListBinding content;

  @NonNull
  public final Button exportExcelButton;

  @NonNull
  public final Button exportPdfButton;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMonthReportBinding(@NonNull LinearLayout rootView, @NonNull ListBinding content,
      @NonNull Button exportExcelButton, @NonNull Button exportPdfButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.exportExcelButton = exportExcelButton;
    this.exportPdfButton = exportPdfButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMonthReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMonthReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind receives the layout's own root; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_month_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMonthReportBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included content_month_report root carries the include's ID.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // A view missing inside the included list makes this nested bind throw before the buttons
      // are looked up.
      ListBinding contentBinding = ListBinding.bind(content);

      id = R.id.exportExcelButton;
      // If a view with this ID is not a Button, the cast throws ClassCastException rather than the
      // missing-view error.
      Button exportExcelButton = (Button) rootView.findViewById(id);
      if (exportExcelButton == null) {
        break missingId;
      }

      id = R.id.exportPdfButton;
      Button exportPdfButton = (Button) rootView.findViewById(id);
      if (exportPdfButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The same rule applies to the toolbar: a view of another type under this ID fails at the
      // cast.
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast fails when the root is not a
      // LinearLayout.
      return new ActivityMonthReportBinding((LinearLayout) rootView, contentBinding,
          exportExcelButton, exportPdfButton, toolbar);
    }
    // getResourceName gives the package:type/name form of the ID that id still holds from the
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
