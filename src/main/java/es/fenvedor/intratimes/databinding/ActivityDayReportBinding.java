/*
 * Gives the day report activity typed access to activity_day_report. bind resolves the included
 * content view and turns it into a ReportTimeItemBinding, then finds the two export buttons and
 * the toolbar. It stops at the first ID that is absent and throws with that ID's name. inflate
 * builds the tree and passes it to bind, and getRoot returns the LinearLayout root.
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
 * Binds the day report screen: a toolbar, the XLS and PDF export buttons and the included
 * content_day_report, the same layout each PDF page is drawn from.
 */
public final class ActivityDayReportBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound through ReportTimeItemBinding, so the view with ID content must hold the views that
   * binding looks for.
   */
  @NonNull
  public final ReportTimeItemBinding content;

  @NonNull
  public final Button excelButton;

  @NonNull
  public final Button pdfButton;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDayReportBinding(@NonNull LinearLayout rootView,
      @NonNull ReportTimeItemBinding content, @NonNull Button excelButton,
      @NonNull Button pdfButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.excelButton = excelButton;
    this.pdfButton = pdfButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDayReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDayReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind always receives the layout root; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_day_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDayReportBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The included content_day_report root carries the include's ID.
      id = R.id.content;
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // A view missing inside content makes this nested bind throw first, before the buttons are
      // checked.
      ReportTimeItemBinding contentBinding = ReportTimeItemBinding.bind(content);

      id = R.id.excelButton;
      // If a view with this ID exists but is not a Button, the cast throws ClassCastException
      // instead of the missing-view error.
      Button excelButton = (Button) rootView.findViewById(id);
      if (excelButton == null) {
        break missingId;
      }

      id = R.id.pdfButton;
      Button pdfButton = (Button) rootView.findViewById(id);
      if (pdfButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a LinearLayout.
      return new ActivityDayReportBinding((LinearLayout) rootView, contentBinding, excelButton,
          pdfButton, toolbar);
    }
    // id holds the last ID that was assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
