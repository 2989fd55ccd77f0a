/*
 * Binds a report filter panel: a LinearLayout root with year and month spinners and buttons for
 * picking a day, an employee and running the report. bind is the only entry point. It casts the
 * root, finds the five children by ID in order and throws naming the first one missing.
 */
package es.fenvedor.intratimes.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import es.fenvedor.intratimes.R;

public final class ReportFilterBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView. It is the only public way to reach the root, as this
   * class has no getRootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button dayPickerButton;

  @NonNull
  public final Button employeeButton;

  @NonNull
  public final Spinner monthSpinner;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final Spinner yearSpinner;

  private ReportFilterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull Button dayPickerButton, @NonNull Button employeeButton,
      @NonNull Spinner monthSpinner, @NonNull Button reportButton, @NonNull Spinner yearSpinner) {
    this.rootView = rootView;
    this.container = container;
    this.dayPickerButton = dayPickerButton;
    this.employeeButton = employeeButton;
    this.monthSpinner = monthSpinner;
    this.reportButton = reportButton;
    this.yearSpinner = yearSpinner;
  }

  @NonNull
  public static ReportFilterBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as the container, so this cast needs no null check. A root that is
      // not a LinearLayout throws ClassCastException here, before any ID is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.dayPickerButton;
      Button dayPickerButton = (Button) rootView.findViewById(id);
      if (dayPickerButton == null) {
        break missingId;
      }

      id = R.id.employeeButton;
      Button employeeButton = (Button) rootView.findViewById(id);
      if (employeeButton == null) {
        break missingId;
      }

      id = R.id.month_spinner;
      Spinner monthSpinner = (Spinner) rootView.findViewById(id);
      if (monthSpinner == null) {
        break missingId;
      }

      id = R.id.reportButton;
      Button reportButton = (Button) rootView.findViewById(id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.year_spinner;
      Spinner yearSpinner = (Spinner) rootView.findViewById(id);
      if (yearSpinner == null) {
        break missingId;
      }

      // rootView and container receive the same object.
      return new ReportFilterBinding((LinearLayout) rootView, container, dayPickerButton,
          employeeButton, monthSpinner, reportButton, yearSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
