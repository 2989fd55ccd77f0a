/*
 * Holds references to every view of one monthly timesheet item: the company and employee header,
 * three cells per day for days 1 to 31, wrapper rows for days 29 to 31, the month total and the
 * signing line. The constructor looks each view up once by id. MonthReportAdapter then sets data
 * and writes the header and totals through the fields directly, but reaches the day cells by field
 * name through reflection. The names of the day-cell fields are therefore part of the contract
 * with the adapter, alongside the layout ids.
 */
package es.fenvedor.intratimes.features.reports.monthReport;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.User;

/**
 * One holder per User item. The class is package-private, so only code in the report package
 * creates it.
 */
class ViewHolderReportMonth extends RecyclerView.ViewHolder {

    /**
     * Same object as the inherited itemView, kept under its own name.
     */
    View mView;

    /**
     * The User this item shows. The adapter sets it at the start of each bind and its day loop and
     * totals read it, so it is null until the first bind.
     */
    public User data;

    /**
     * Header lines. Each gets a formatted string resource from the adapter, with the company
     * values left empty when the adapter has no company.
     */
    TextView companyTV;
    TextView employeeTV;
    TextView cifTV;
    TextView nifTV;
    TextView workCenterTV;
    TextView afiliationNumberTV;
    TextView cccTV;

    /**
     * Shows the report's month and year, formatted by the adapter from its date.
     */
    TextView reportMonthTV;

    /**
     * Day cells follow the pattern timeInNNTV, timeOutNNTV and totalTimeNNTV with a two-digit day.
     * The adapter builds these names with %02d and finds the fields by reflection, so a renamed or
     * unpadded field is skipped with a logged NoSuchFieldException rather than failing at compile
     * time. Every month has at least 28 days, so days 1 to 28 have no wrapper row and are always
     * shown.
     */
    TextView timeIn01TV;
    TextView timeOut01TV;
    TextView totalTime01TV;
    TextView timeIn02TV;
    TextView timeOut02TV;
    TextView totalTime02TV;
    TextView timeIn03TV;
    TextView timeOut03TV;
    TextView totalTime03TV;
    TextView timeIn04TV;
    TextView timeOut04TV;
    TextView totalTime04TV;
    TextView timeIn05TV;
    TextView timeOut05TV;
    TextView totalTime05TV;
    TextView timeIn06TV;
    TextView timeOut06TV;
    TextView totalTime06TV;
    TextView timeIn07TV;
    TextView timeOut07TV;
    TextView totalTime07TV;
    TextView timeIn08TV;
    TextView timeOut08TV;
    TextView totalTime08TV;
    TextView timeIn09TV;
    TextView timeOut09TV;
    TextView totalTime09TV;
    TextView timeIn10TV;
    TextView timeOut10TV;
    TextView totalTime10TV;
    TextView timeIn11TV;
    TextView timeOut11TV;
    TextView totalTime11TV;
    TextView timeIn12TV;
    TextView timeOut12TV;
    TextView totalTime12TV;
    TextView timeIn13TV;
    TextView timeOut13TV;
    TextView totalTime13TV;
    TextView timeIn14TV;
    TextView timeOut14TV;
    TextView totalTime14TV;
    TextView timeIn15TV;
    TextView timeOut15TV;
    TextView totalTime15TV;
    TextView timeIn16TV;
    TextView timeOut16TV;
    TextView totalTime16TV;
    TextView timeIn17TV;
    TextView timeOut17TV;
    TextView totalTime17TV;
    TextView timeIn18TV;
    TextView timeOut18TV;
    TextView totalTime18TV;
    TextView timeIn19TV;
    TextView timeOut19TV;
    TextView totalTime19TV;
    TextView timeIn20TV;
    TextView timeOut20TV;
    TextView totalTime20TV;
    TextView timeIn21TV;
    TextView timeOut21TV;
    TextView totalTime21TV;
    TextView timeIn22TV;
    TextView timeOut22TV;
    TextView totalTime22TV;
    TextView timeIn23TV;
    TextView timeOut23TV;
    TextView totalTime23TV;
    TextView timeIn24TV;
    TextView timeOut24TV;
    TextView totalTime24TV;
    TextView timeIn25TV;
    TextView timeOut25TV;
    TextView totalTime25TV;
    TextView timeIn26TV;
    TextView timeOut26TV;
    TextView totalTime26TV;
    TextView timeIn27TV;
    TextView timeOut27TV;
    TextView totalTime27TV;
    TextView timeIn28TV;
    TextView timeOut28TV;
    TextView totalTime28TV;

    /**
     * Wrapper row for day 29, hidden by the adapter when the month has 28 days. Its cells are only
     * filled when the month reaches day 29.
     */
    View day29Layout;
    TextView timeIn29TV;
    TextView timeOut29TV;
    TextView totalTime29TV;

    /**
     * Row for day 30, hidden for months of 28 or 29 days.
     */
    View day30Layout;
    TextView timeIn30TV;
    TextView timeOut30TV;
    TextView totalTime30TV;

    /**
     * Row for day 31, hidden for any month shorter than 31 days, for example April with 30.
     */
    View day31Layout;
    TextView timeIn31TV;
    TextView timeOut31TV;
    TextView totalTime31TV;

    /**
     * Worked time over the whole month, from the report date to the start of the day after the
     * month's last day.
     */
    TextView totalTimeTV;
    /**
     * Signing line that combines the company location with the day, month and year of the month's
     * last day.
     */
    TextView dateAndPlaceTV;

    /**
     * Looks every view up once so binds don't search the view tree again. findViewById returns
     * null for an id missing from the inflated layout. The adapter checks day cells for null but
     * uses the header, row and total views directly, so item_month_report must contain those ids.
     */
    ViewHolderReportMonth(@NonNull View itemView) {
        super(itemView);

        // Same object that super stores as itemView.
        mView = itemView;

        // Header ids share their field names, which keeps the layout and holder easy to match when
        // either changes.
        companyTV = itemView.findViewById(R.id.companyTV);
        employeeTV = itemView.findViewById(R.id.employeeTV);
        cifTV = itemView.findViewById(R.id.cifTV);
        nifTV = itemView.findViewById(R.id.nifTV);
        workCenterTV = itemView.findViewById(R.id.workCenterTV);
        afiliationNumberTV = itemView.findViewById(R.id.afiliationNumberTV);
        cccTV = itemView.findViewById(R.id.cccTV);

        reportMonthTV = itemView.findViewById(R.id.reportMonthTV);

        // Each line pairs a field with the id of the same name. A line with a wrong day number
        // would put one day's value in another day's cell without any error, because the adapter
        // trusts the field name.
        timeIn01TV = itemView.findViewById(R.id.timeIn01TV);
        timeOut01TV = itemView.findViewById(R.id.timeOut01TV);
        totalTime01TV = itemView.findViewById(R.id.totalTime01TV);
        timeIn02TV = itemView.findViewById(R.id.timeIn02TV);
        timeOut02TV = itemView.findViewById(R.id.timeOut02TV);
        totalTime02TV = itemView.findViewById(R.id.totalTime02TV);
        timeIn03TV = itemView.findViewById(R.id.timeIn03TV);
        timeOut03TV = itemView.findViewById(R.id.timeOut03TV);
        totalTime03TV = itemView.findViewById(R.id.totalTime03TV);
        timeIn04TV = itemView.findViewById(R.id.timeIn04TV);
        timeOut04TV = itemView.findViewById(R.id.timeOut04TV);
        totalTime04TV = itemView.findViewById(R.id.totalTime04TV);
        timeIn05TV = itemView.findViewById(R.id.timeIn05TV);
        timeOut05TV = itemView.findViewById(R.id.timeOut05TV);
        totalTime05TV = itemView.findViewById(R.id.totalTime05TV);
        timeIn06TV = itemView.findViewById(R.id.timeIn06TV);
        timeOut06TV = itemView.findViewById(R.id.timeOut06TV);
        totalTime06TV = itemView.findViewById(R.id.totalTime06TV);
        timeIn07TV = itemView.findViewById(R.id.timeIn07TV);
        timeOut07TV = itemView.findViewById(R.id.timeOut07TV);
        totalTime07TV = itemView.findViewById(R.id.totalTime07TV);
        timeIn08TV = itemView.findViewById(R.id.timeIn08TV);
        timeOut08TV = itemView.findViewById(R.id.timeOut08TV);
        totalTime08TV = itemView.findViewById(R.id.totalTime08TV);
        timeIn09TV = itemView.findViewById(R.id.timeIn09TV);
        timeOut09TV = itemView.findViewById(R.id.timeOut09TV);
        totalTime09TV = itemView.findViewById(R.id.totalTime09TV);
        timeIn10TV = itemView.findViewById(R.id.timeIn10TV);
        timeOut10TV = itemView.findViewById(R.id.timeOut10TV);
        totalTime10TV = itemView.findViewById(R.id.totalTime10TV);
        timeIn11TV = itemView.findViewById(R.id.timeIn11TV);
        timeOut11TV = itemView.findViewById(R.id.timeOut11TV);
        totalTime11TV = itemView.findViewById(R.id.totalTime11TV);
        timeIn12TV = itemView.findViewById(R.id.timeIn12TV);
        timeOut12TV = itemView.findViewById(R.id.timeOut12TV);
        totalTime12TV = itemView.findViewById(R.id.totalTime12TV);
        timeIn13TV = itemView.findViewById(R.id.timeIn13TV);
        timeOut13TV = itemView.findViewById(R.id.timeOut13TV);
        totalTime13TV = itemView.findViewById(R.id.totalTime13TV);
        timeIn14TV = itemView.findViewById(R.id.timeIn14TV);
        timeOut14TV = itemView.findViewById(R.id.timeOut14TV);
        totalTime14TV = itemView.findViewById(R.id.totalTime14TV);
        timeIn15TV = itemView.findViewById(R.id.timeIn15TV);
        timeOut15TV = itemView.findViewById(R.id.timeOut15TV);
        totalTime15TV = itemView.findViewById(R.id.totalTime15TV);
        timeIn16TV = itemView.findViewById(R.id.timeIn16TV);
        timeOut16TV = itemView.findViewById(R.id.timeOut16TV);
        totalTime16TV = itemView.findViewById(R.id.totalTime16TV);
        timeIn17TV = itemView.findViewById(R.id.timeIn17TV);
        timeOut17TV = itemView.findViewById(R.id.timeOut17TV);
        totalTime17TV = itemView.findViewById(R.id.totalTime17TV);
        timeIn18TV = itemView.findViewById(R.id.timeIn18TV);
        timeOut18TV = itemView.findViewById(R.id.timeOut18TV);
        totalTime18TV = itemView.findViewById(R.id.totalTime18TV);
        timeIn19TV = itemView.findViewById(R.id.timeIn19TV);
        timeOut19TV = itemView.findViewById(R.id.timeOut19TV);
        totalTime19TV = itemView.findViewById(R.id.totalTime19TV);
        timeIn20TV = itemView.findViewById(R.id.timeIn20TV);
        timeOut20TV = itemView.findViewById(R.id.timeOut20TV);
        totalTime20TV = itemView.findViewById(R.id.totalTime20TV);
        timeIn21TV = itemView.findViewById(R.id.timeIn21TV);
        timeOut21TV = itemView.findViewById(R.id.timeOut21TV);
        totalTime21TV = itemView.findViewById(R.id.totalTime21TV);
        timeIn22TV = itemView.findViewById(R.id.timeIn22TV);
        timeOut22TV = itemView.findViewById(R.id.timeOut22TV);
        totalTime22TV = itemView.findViewById(R.id.totalTime22TV);
        timeIn23TV = itemView.findViewById(R.id.timeIn23TV);
        timeOut23TV = itemView.findViewById(R.id.timeOut23TV);
        totalTime23TV = itemView.findViewById(R.id.totalTime23TV);
        timeIn24TV = itemView.findViewById(R.id.timeIn24TV);
        timeOut24TV = itemView.findViewById(R.id.timeOut24TV);
        totalTime24TV = itemView.findViewById(R.id.totalTime24TV);
        timeIn25TV = itemView.findViewById(R.id.timeIn25TV);
        timeOut25TV = itemView.findViewById(R.id.timeOut25TV);
        totalTime25TV = itemView.findViewById(R.id.totalTime25TV);
        timeIn26TV = itemView.findViewById(R.id.timeIn26TV);
        timeOut26TV = itemView.findViewById(R.id.timeOut26TV);
        totalTime26TV = itemView.findViewById(R.id.totalTime26TV);
        timeIn27TV = itemView.findViewById(R.id.timeIn27TV);
        timeOut27TV = itemView.findViewById(R.id.timeOut27TV);
        totalTime27TV = itemView.findViewById(R.id.totalTime27TV);
        timeIn28TV = itemView.findViewById(R.id.timeIn28TV);
        timeOut28TV = itemView.findViewById(R.id.timeOut28TV);
        totalTime28TV = itemView.findViewById(R.id.totalTime28TV);
        // Each row wrapper is looked up next to its cells, so the adapter can hide a whole day
        // with one visibility change.
        day29Layout = itemView.findViewById(R.id.day29Layout);
        timeIn29TV = itemView.findViewById(R.id.timeIn29TV);
        timeOut29TV = itemView.findViewById(R.id.timeOut29TV);
        totalTime29TV = itemView.findViewById(R.id.totalTime29TV);
        day30Layout = itemView.findViewById(R.id.day30Layout);
        timeIn30TV = itemView.findViewById(R.id.timeIn30TV);
        timeOut30TV = itemView.findViewById(R.id.timeOut30TV);
        totalTime30TV = itemView.findViewById(R.id.totalTime30TV);
        day31Layout = itemView.findViewById(R.id.day31Layout);
        timeIn31TV = itemView.findViewById(R.id.timeIn31TV);
        timeOut31TV = itemView.findViewById(R.id.timeOut31TV);
        totalTime31TV = itemView.findViewById(R.id.totalTime31TV);
        // Bottom of the sheet. The adapter fills these two views after the day loop.
        totalTimeTV = itemView.findViewById(R.id.totalTimeTV);
        dateAndPlaceTV = itemView.findViewById(R.id.dateAndPlaceTV);
    }
}
