/*
 * Binds one report item row: a LinearLayout root with text views for company, day, month and year
 * and a nested RecyclerView of times. bind is the only entry point and takes a row root the caller
 * has already inflated. It resolves each child by ID and returns the binding, or throws naming the
 * first missing ID.
 */
package es.fenvedor.intratimes.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;

public final class ReportTimeItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyText;

  /**
   * Always the same object as the root; bind sets it rather than finding it by ID.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final RecyclerView timeList;

  @NonNull
  public final TextView yearText;

  private ReportTimeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView companyText,
      @NonNull LinearLayout itemLayout, @NonNull TextView dayText, @NonNull TextView monthText,
      @NonNull RecyclerView timeList, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.companyText = companyText;
    this.itemLayout = itemLayout;
    this.dayText = dayText;
    this.monthText = monthText;
    this.timeList = timeList;
    this.yearText = yearText;
  }

  @NonNull
  public static ReportTimeItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.companyTV;
      TextView companyText = (TextView) rootView.findViewById(id);
      if (companyText == null) {
        break missingId;
      }

      // Placed between lookups, this cast has no ID to report. A root that is not a LinearLayout
      // throws ClassCastException here, after companyTV has already been found.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.dayTV;
      TextView dayText = (TextView) rootView.findViewById(id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.monthTV;
      TextView monthText = (TextView) rootView.findViewById(id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.timeList;
      // The nested timeList is required like the text views, so a row without it fails here with
      // id set to R.id.timeList.
      RecyclerView timeList = (RecyclerView) rootView.findViewById(id);
      if (timeList == null) {
        break missingId;
      }

      id = R.id.yearTV;
      TextView yearText = (TextView) rootView.findViewById(id);
      if (yearText == null) {
        break missingId;
      }

      return new ReportTimeItemBinding((LinearLayout) rootView, companyText, itemLayout, dayText,
          monthText, timeList, yearText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
