/*
 * Builds one month timesheet per employee in a RecyclerView backed by a Realm list of User
 * objects. The constructor fixes the report month and its day count for all items. Each bind fills
 * the header with company and employee data and hides the day rows the month lacks. It then walks
 * the days in order, finds each day's three views in ViewHolderReportMonth by field name through
 * reflection, and fills them with the first entry, last exit and worked time of that day. It ends
 * with the month total and a signing line built from the month's last day.
 */
package es.fenvedor.intratimes.features.reports.monthReport;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.a.a.g.date.DateFormatUtils;
import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.CompanyProxy;
import es.fenvedor.intratimes.model.User;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.lang.reflect.Field;
import java.util.Locale;

import org.joda.time.DateTime;

class MonthReportAdapter extends RealmRecyclerViewAdapter<User, ViewHolderReportMonth> {

    private final CompanyProxy companyProxy;
    /**
     * Start of the report. The day loop treats this instant as day 1 and steps forward one day at
     * a time, so it is expected to fall on the first of the month.
     */
    private final DateTime date;
    /**
     * Length of the month of date, from 28 to 31. It is computed once because every item shows the
     * same month.
     */
    private final int daysInMonth;

    MonthReportAdapter(@Nullable OrderedRealmCollection<User> data, CompanyProxy companyProxy, DateTime date) {
        // The false turns off Realm auto-updates, so changes to the collection do not refresh the
        // list on their own.
        super(data, false);

        this.companyProxy = companyProxy;
        this.date = date;

        daysInMonth = date.dayOfMonth().getMaximumValue();
    }

    /**
     * Inflates one full-month sheet per item without attaching it to the parent, as RecyclerView
     * requires.
     */
    @NonNull
    @Override
    public ViewHolderReportMonth onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_report, parent, false);
        return new ViewHolderReportMonth(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderReportMonth holder, int position) {

        // With no backing collection there is nothing to read, so the holder keeps whatever it
        // showed before.
        if (getData() == null) {
            return;
        }

        // Stored on the holder so the reflective day loop below and the month total read the same
        // User.
        holder.data = getData().get(position);

        // A null company leaves the company name, CIF, CCC and place empty instead of failing.
        holder.companyTV.setText(String.format(holder.itemView.getContext().getString(R.string.company_month_report),
                companyProxy != null ? companyProxy.getName() : ""));

        holder.employeeTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.employee_month_report),
                        holder.data.getName()));

        holder.cifTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.cif_month_report),
                        companyProxy != null ? companyProxy.getCif() : ""));

        holder.nifTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.nif_month_report),
                        holder.data.getNif()));

        holder.workCenterTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.work_center_month_report),
                        holder.data.getWorkcentersNames()));

        holder.afiliationNumberTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.afiliation_month_report),
                        holder.data.getAffiliation()));

        holder.cccTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.ccc_month_report),
                        companyProxy != null ? companyProxy.getCcc() : ""));

        holder.reportMonthTV.setText(
                String.format(holder.itemView.getContext().getString(R.string.date_month_report),
                        DateFormatUtils.formatMonthYear(date.toDate())));

        // Hides the trailing day rows the month lacks. For February in a common year, 28 days,
        // rows 29 to 31 are hidden; a 31-day month hides none.
        if (daysInMonth == 28) {
            holder.day29Layout.setVisibility(View.GONE);
            holder.day30Layout.setVisibility(View.GONE);
            holder.day31Layout.setVisibility(View.GONE);
        } else if (daysInMonth == 29) {
            holder.day30Layout.setVisibility(View.GONE);
            holder.day31Layout.setVisibility(View.GONE);
        } else if (daysInMonth == 30) {
            holder.day31Layout.setVisibility(View.GONE);
        }

        // Cursor for the day being filled. It starts at date and moves one day per pass.
        DateTime auxDate = new DateTime(date);

        // Day i covers the span from auxDate to auxDate plus one day, and that span is passed to
        // the three User queries.
        for(int i = 1; i <= daysInMonth; i++) {

            // The views of each day are looked up by their field names
            String timeInTVName = String.format(Locale.ENGLISH, "timeIn%02dTV", i);
            // Locale.ENGLISH keeps ASCII digits in the padded number, so day 5 yields timeOut05TV
            // and matches the field name under any device locale.
            String timeOutTVName = String.format(Locale.ENGLISH, "timeOut%02dTV", i);
            String totalTimeTVName = String.format(Locale.ENGLISH, "totalTime%02dTV", i);

            Class type;
            try {
                type = holder.getClass();
                // The fields are package-private in the holder, and setAccessible lets get() read
                // them. If a field is renamed, the lookup throws NoSuchFieldException, which is
                // logged; that day keeps its old text and the loop goes on.
                Field timeInTV = type.getDeclaredField(timeInTVName);
                timeInTV.setAccessible(true);

                Field timeOutTV = type.getDeclaredField(timeOutTVName);
                timeOutTV.setAccessible(true);

                Field totalTimeTV = type.getDeclaredField(totalTimeTVName);
                timeOutTV.setAccessible(true);

                try {
                    String firstEntry = holder.data.getFirstEntryTime(auxDate.toDate(), auxDate.plusDays(1).toDate());
                    String lastExit = holder.data.getLastExitTime(auxDate.toDate(), auxDate.plusDays(1).toDate());
                    String totalTime = holder.data.getWorkedTime(auxDate.toDate(), auxDate.plusDays(1).toDate());

                    // A field holds null when the layout lacks its id, so that cell is skipped.
                    TextView timeInTextView = (TextView) timeInTV.get(holder);
                    if (timeInTextView != null) {
                        timeInTextView.setText(firstEntry);
                    }

                    TextView timeOutTextView = (TextView) timeOutTV.get(holder);
                    if (timeOutTextView != null) {
                        timeOutTextView.setText(lastExit);
                    }

                    TextView totalTimeTextView = (TextView) totalTimeTV.get(holder);
                    if (totalTimeTextView != null) {
                        totalTimeTextView.setText(totalTime);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.e("MonthReportAdapter", "onBindViewHolder: IllegalAccessException ", e);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                Log.e("MonthReportAdapter", "onBindViewHolder: NoSuchFieldException ", e);
            }

            // Advances even after a failed lookup, so later days stay aligned with their rows.
            auxDate = auxDate.plusDays(1);
        }

        // Same time of day as date, but on the month's last day. Adding one day ends the total's
        // span there: for a date on 1 April, lastDayDate is 30 April and the span ends on 1 May.
        DateTime lastDayDate = date.dayOfMonth().withMaximumValue();
        holder.totalTimeTV.setText(holder.data.getWorkedTime(date.toDate(), lastDayDate.plusDays(1).toDate()));

        // Day, month and year are formatted with the resources' configuration locale, so the
        // signing line follows the app's language.
        String day = DateFormatUtils.formatDay(lastDayDate.toCalendar(holder.itemView.getContext().getResources().getConfiguration().locale), holder.itemView.getContext().getResources().getConfiguration().locale);
        String month = DateFormatUtils.formatMonth(lastDayDate.toCalendar(holder.itemView.getContext().getResources().getConfiguration().locale), holder.itemView.getContext().getResources().getConfiguration().locale);
        String year = DateFormatUtils.formatYear(lastDayDate.toCalendar(holder.itemView.getContext().getResources().getConfiguration().locale), holder.itemView.getContext().getResources().getConfiguration().locale);

        // The four arguments fill the resource's placeholders by position, so their order must
        // match R.string.month_report_date_place.
        holder.dateAndPlaceTV.setText(String.format(holder.itemView.getContext().getString(R.string.month_report_date_place),
                companyProxy != null ? companyProxy.getLocation() : "",
                day,
                month,
                year
        ));
    }
}
