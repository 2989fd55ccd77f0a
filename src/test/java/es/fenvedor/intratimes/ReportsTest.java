/*
 * Tests the reports screens end to end. The chooser screen picks a month, year, employee or past
 * day and starts the month or day report. The two reports show times worked out from clockings and
 * export them as XLS and PDF files handed to a viewer through a FileProvider. seed stores a device
 * and runs one upload so the company and three users exist, and clock adds clockings at exact
 * local times. row forces a layout so a RecyclerView position has a view to read, and export
 * clicks a button and follows the started intent to the file. Exports write to external storage,
 * so each test sets the mounted state before exporting.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

import app.data.SyncManager;
import es.fenvedor.intratimes.features.reports.ReportsActivity;
import es.fenvedor.intratimes.features.reports.dayReport.DayReportActivity;
import es.fenvedor.intratimes.features.reports.monthReport.MonthReportActivity;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class ReportsTest extends AppTestCase {

    private void seed() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        await(cb -> SyncManager.getInstance().uploadAsync(app, cb)); // company and users stored
    }

    /**
     * month is 1-based here and converted to GregorianCalendar's 0-based month, so clock with
     * 2025, 3, 10 means 10 March 2025 in the default time zone. Each call uses its own
     * transaction.
     */
    private void clock(String userId, int type, int year, int month, int day, int hour, int minute, int second) {
        realm.executeTransaction(r -> RealmUtils.createActionDao(r)
                .createAction(type, RealmUtils.createUserDao(r).findById(userId), null, null, null, null)
                .setCreateDate(new GregorianCalendar(year, month - 1, day, hour, minute, second).getTime()));
    }

    /**
     * A '|' follows every text, so an empty TextView shows as nothing between two bars, as in
     * "09:45:00||09:45:00".
     */
    private static String texts(View view, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) text.append(((TextView) view.findViewById(id)).getText()).append('|');
        return text.toString();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The tall exact size lets every row the tests read be laid out;
        // findViewHolderForAdapterPosition finds only rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks an export button and returns the file the viewer intent offers (through the FileProvider). */
    private File export(Activity activity, int buttonId, String type) throws Exception {
        activity.findViewById(buttonId).performClick();
        idle(); // the PDF renders when the main looper runs
        Intent view = shadowOf(app).getNextStartedActivity();
        // The export may wrap the viewer intent in a chooser; unwrapping it means the checks
        // always see the ACTION_VIEW intent.
        if (Intent.ACTION_CHOOSER.equals(view.getAction())) view = view.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        // The URI must come from the app's FileProvider authority, and the read-grant flag lets
        // the viewer open it.
        assertEquals("es.fenvedor.intratimes.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The exported file is expected in the app's external files directory under the URI's last
        // path segment; a non-zero length shows it was written.
        File file = new File(activity.getExternalFilesDir(null), view.getData().getLastPathSegment());
        assertTrue(file.length() > 0);
        return file;
    }

    private static String pdf(File file) throws Exception {
        // ISO-8859-1 maps every byte to one char, so binary PDF content turns into a string
        // without loss and markers such as %PDF and /Count can be searched.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void employeeChooserAcceptsNoRowAndStillChoosesAfterARotation() throws Exception {
        seed();
        ActivityController<ReportsActivity> controller = Robolectric.buildActivity(ReportsActivity.class).setup();
        // The first pass opens the chooser and confirms with no row checked, which must leave the
        // screen usable. The second pass opens it again and leaves it showing for the recreation
        // below.
        for (int i = 0; i < 2; i++) {
            controller.get().findViewById(R.id.employeeButton).performClick();
            idle();
            if (i == 0) chooser(controller.get()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no row checked
        }
        // recreate stands in for a rotation; the chooser comes back by its fragment tag, and a
        // choice in the restored dialog must still reach the new activity's button.
        ReportsActivity reports = controller.recreate().get();
        idle();
        AlertDialog chooser = chooser(reports);
        assertEquals(3, chooser.getListView().getCount());
        shadowOf(chooser.getListView()).performItemClick(1); // Bruno Diaz
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bruno Diaz", ((TextView) reports.findViewById(R.id.employeeButton)).getText().toString());
    }

    private static AlertDialog chooser(ReportsActivity reports) {
        // The chooser is found by the fragment tag ExpenseDialogFragment, and its AlertDialog is
        // read from that fragment.
        return (AlertDialog) ((DialogFragment) reports.getSupportFragmentManager().findFragmentByTag("ExpenseDialogFragment")).getDialog();
    }

    @Test
    public void reportsScreenPassesMonthYearAndEmployeeAndOpensTheDayReportForAPastDay() throws Exception {
        seed();
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        idle();
        Spinner months = reports.findViewById(R.id.month_spinner);
        Spinner years = reports.findViewById(R.id.year_spinner);
        int thisYear = LocalDate.now().getYear();
        assertEquals(12, months.getCount());
        // Three years are listed, this year first, so position 1 is last year and position 2 is
        // two years back.
        assertEquals(3, years.getCount());
        assertEquals(thisYear - 2, years.getItemAtPosition(2));

        // Untouched: January of this year, all users
        reports.findViewById(R.id.reportButton).performClick();
        Intent month = shadowOf(app).getNextStartedActivity();
        assertEquals(MonthReportActivity.class.getName(), month.getComponent().getClassName());
        // MONTH is 1-based in this intent: the untouched spinner gives 1, and selection 2 below
        // gives 3. No USER_ID extra means all users.
        assertEquals(1, month.getIntExtra("MONTH", -1));
        assertEquals(thisYear, month.getIntExtra("YEAR", -1));
        assertNull(month.getStringExtra(User.USER_ID));

        months.setSelection(2);
        years.setSelection(1);
        reports.findViewById(R.id.employeeButton).performClick();
        idle();
        AlertDialog chooser = (AlertDialog) ((DialogFragment) reports.getSupportFragmentManager()
                .findFragmentByTag("ExpenseDialogFragment")).getDialog();
        assertEquals(3, chooser.getListView().getCount()); // the active users
        shadowOf(chooser.getListView()).performItemClick(1); // Bruno Diaz
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bruno Diaz", ((TextView) reports.findViewById(R.id.employeeButton)).getText().toString());
        reports.findViewById(R.id.reportButton).performClick();
        month = shadowOf(app).getNextStartedActivity();
        assertEquals(3, month.getIntExtra("MONTH", -1));
        assertEquals(thisYear - 1, month.getIntExtra("YEAR", -1));
        assertEquals("102", month.getStringExtra(User.USER_ID));

        reports.findViewById(R.id.dayPickerButton).performClick();
        idle();
        MaterialDatePicker<?> picker = null;
        for (Object f : reports.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialDatePicker) picker = (MaterialDatePicker<?>) f;
        }
        // The constraints the picker was built with are read back from its arguments, so the
        // validator can be checked against yesterday and tomorrow.
        CalendarConstraints constraints = picker.requireArguments().getParcelable("CALENDAR_CONSTRAINTS_KEY");
        long today = MaterialDatePicker.todayInUtcMilliseconds();
        assertTrue(constraints.getDateValidator().isValid(today - 86_400_000L));
        assertFalse(constraints.getDateValidator().isValid(today + 86_400_000L)); // past days only
        TimeZone zone = TimeZone.getDefault();
        // The picker's selection is a millisecond value at UTC midnight. Read in a zone behind UTC
        // it falls on the day before; midnight UTC on 10 March is the evening of 9 March in New
        // York. Confirming under this zone shows the day report gets the UTC day. The old zone is
        // restored in finally so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // behind UTC
        try {
            picker.requireDialog().findViewById(R.id.confirm_button).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        Intent day = shadowOf(app).getNextStartedActivity();
        assertEquals(DayReportActivity.class.getName(), day.getComponent().getClassName());
        // The expected day is the selection read in UTC. For a selection of midnight UTC on 10
        // March, the extras must be YEAR 2025, MONTH 2 and DAY 10.
        LocalDate picked = Instant.ofEpochMilli((Long) picker.getSelection()).atZone(ZoneOffset.UTC).toLocalDate(); // the picked day
        assertEquals(picked.getYear(), day.getIntExtra("YEAR", -1));
        assertEquals(picked.getMonthValue() - 1, day.getIntExtra("MONTH", -1)); // 0-based
        assertEquals(picked.getDayOfMonth(), day.getIntExtra("DAY", -1));
    }

    @Test
    public void dayReportListsUsersWithMoreThanOneClockingAndExportsXlsAndPdf() throws Exception {
        seed();
        // Clocking types are plain ints; as the expected row shows, type 0 fills start, 2 pause, 3
        // return and 1 exit. Ana's total of 05:30:15 is the 6:00:15 from 08:00 to 14:00:15 minus
        // the 30-minute pause.
        clock("101", 0, 2025, 3, 10, 8, 0, 0);
        clock("101", 2, 2025, 3, 10, 10, 0, 0);
        clock("101", 3, 2025, 3, 10, 10, 30, 0);
        clock("101", 1, 2025, 3, 10, 14, 0, 15);
        clock("102", 0, 2025, 3, 10, 9, 0, 0);  // a single clocking: left out
        clock("103", 0, 2025, 3, 10, 9, 0, 0);
        // Carla has only an entry and an exit, 45 minutes apart. Her row shows the exit time under
        // both pause and exit, leaves return empty and totals 00:45:00; her 11 March clocking is
        // on another day.
        clock("103", 1, 2025, 3, 10, 9, 45, 0);
        clock("103", 0, 2025, 3, 11, 8, 0, 0);  // next day
        // The day report's MONTH is 0-based, so 2 with DAY 10 selects 10 March 2025, the day the
        // clockings were made.
        Intent intent = new Intent(app, DayReportActivity.class).putExtra("YEAR", 2025).putExtra("MONTH", 2).putExtra("DAY", 10);
        DayReportActivity report = Robolectric.buildActivity(DayReportActivity.class, intent).setup().get();
        idle();
        assertEquals("Acme Works|10|03|2025|", texts(report.findViewById(R.id.content), R.id.companyTV, R.id.dayTV, R.id.monthTV, R.id.yearTV));
        // Two rows, Ana and Carla: Bruno's single clocking keeps him out.
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.timeList)).getAdapter().getItemCount());
        int[] cols = {R.id.rowName, R.id.rowStartTime, R.id.rowPauseTime, R.id.rowReturnTime, R.id.rowExitTime, R.id.rowTotalTime};
        assertEquals("Ana Garcia|08:00:00|10:00:00|10:30:00|14:00:15|05:30:15|", texts(row(report, R.id.timeList, 0), cols));
        assertEquals("Carla Ruiz|09:00:00|09:45:00||09:45:00|00:45:00|", texts(row(report, R.id.timeList, 1), cols));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(export(report, R.id.excelButton, "application/vnd.ms-excel")))) {
            // Row 1, cell 0 holds the company line, which ends with the company name.
            assertTrue(xls.getSheetAt(0).getRow(1).getCell(0).getStringCellValue().endsWith("Acme Works"));
            StringBuilder cells = new StringBuilder();
            // Data rows start at row 5, one per listed user in the same order as the screen; row 7
            // must be absent, so nothing follows the two users.
            for (int r = 5; r <= 6; r++) {
                for (int c = 0; c < 6; c++) cells.append(xls.getSheetAt(0).getRow(r).getCell(c).getStringCellValue()).append('|');
            }
            assertEquals("Ana Garcia|08:00:00|10:00:00|10:30:00|14:00:15|05:30:15|Carla Ruiz|09:00:00|09:45:00||09:45:00|00:45:00|", cells.toString());
            assertNull(xls.getSheetAt(0).getRow(7));
        }

        // 11 users with records: 10 on the first page, 1 on the second
        realm.executeTransaction(r -> {
            // Nine extra users, each with two clockings below, join Ana and Carla; Bruno still has
            // one clocking and stays out.
            for (int i = 0; i < 9; i++) {
                User user = new User(true);
                user.setUserId("90" + i);
                user.setName("Extra " + i);
                RealmUtils.createUserDao(r).copyUser(user);
            }
        });
        for (int i = 0; i < 9; i++) {
            clock("90" + i, 0, 2025, 3, 10, 8, 0, 0);
            clock("90" + i, 1, 2025, 3, 10, 9, 0, 0);
        }
        // The activity is built again after the new clockings are stored, so its list includes
        // them.
        report = Robolectric.buildActivity(DayReportActivity.class, intent).setup().get();
        String pdf = pdf(export(report, R.id.pdfButton, "application/pdf"));
        assertTrue(pdf.startsWith("%PDF"));
        // The page tree's /Count gives the number of pages; the trailing space keeps /Count 2 from
        // also matching a count such as 20.
        assertTrue(pdf.contains("/Count 2 "));
        assertTrue(pdf.contains("/Width 1400 /Height 990")); // landscape at the default resolution
    }

    @Test
    public void monthReportShowsASectionPerUserWithDailyTimesAndExportsASheetAndAPagePerUser() throws Exception {
        seed();
        // Ana works four hours on 3 February and ninety minutes on 28 February, 05:30:00 in all;
        // her 1 March clockings fall outside the month.
        clock("101", 0, 2025, 2, 3, 8, 0, 0);
        clock("101", 1, 2025, 2, 3, 12, 0, 0);
        clock("101", 0, 2025, 2, 28, 9, 0, 0);
        clock("101", 1, 2025, 2, 28, 10, 30, 0);
        clock("101", 0, 2025, 3, 1, 9, 0, 0);   // next month
        clock("101", 1, 2025, 3, 1, 10, 0, 0);
        Intent intent = new Intent(app, MonthReportActivity.class).putExtra("YEAR", 2025).putExtra("MONTH", 2);
        MonthReportActivity report = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
        idle();
        // There is one section per user, three in all, even though only Ana clocked this month.
        assertEquals(3, ((RecyclerView) report.findViewById(R.id.list)).getAdapter().getItemCount());
        View ana = row(report, R.id.list, 0);
        assertEquals("Company: Acme Works|CIF: B12345678|Employee: Ana Garcia|Period: 02/2025|",
                texts(ana, R.id.companyTV, R.id.cifTV, R.id.employeeTV, R.id.reportMonthTV));
        assertEquals("CCC: 28123456789|NIF: 11111111A|Work centre: North|", texts(ana, R.id.cccTV, R.id.nifTV, R.id.workCenterTV));
        // Day 4 has no clockings, so its in and out cells are empty and its total shows 00:00:00.
        assertEquals("08:00:00|12:00:00|04:00:00|||00:00:00|09:00:00|10:30:00|01:30:00|",
                texts(ana, R.id.timeIn03TV, R.id.timeOut03TV, R.id.totalTime03TV, R.id.timeIn04TV, R.id.timeOut04TV,
                        R.id.totalTime04TV, R.id.timeIn28TV, R.id.timeOut28TV, R.id.totalTime28TV));
        // February 2025 has 28 days, so the day 29 and day 31 rows are hidden.
        assertEquals(View.GONE, ana.findViewById(R.id.day29Layout).getVisibility());
        assertEquals(View.GONE, ana.findViewById(R.id.day31Layout).getVisibility());
        // The month total adds the daily totals: 04:00:00 plus 01:30:00.
        assertEquals("05:30:00|In Madrid, on 28 02 2025|", texts(ana, R.id.totalTimeTV, R.id.dateAndPlaceTV));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(export(report, R.id.exportExcelButton, "application/vnd.ms-excel")))) {
            // One sheet per section, named after its user.
            assertEquals(3, xls.getNumberOfSheets());
            assertEquals("Ana Garcia", xls.getSheetName(0));
            // Day d sits at row 6 + d, so day 3 is row 9. The month total is at row 7 + 28, just
            // after day 28, and the place-and-date line is at row 13 + 28.
            Row day3 = xls.getSheetAt(0).getRow(9);
            assertEquals(3.0, day3.getCell(0).getNumericCellValue(), 0);
            assertEquals("08:00:00|12:00:00|04:00:00", day3.getCell(1).getStringCellValue() + "|"
                    + day3.getCell(2).getStringCellValue() + "|" + day3.getCell(3).getStringCellValue());
            assertEquals("05:30:00", xls.getSheetAt(0).getRow(7 + 28).getCell(3).getStringCellValue()); // month total
            assertTrue(xls.getSheetAt(0).getRow(13 + 28).getCell(0).getStringCellValue().startsWith("In Madrid"));
        }
        // Three sections give three PDF pages.
        assertTrue(pdf(export(report, R.id.exportPdfButton, "application/pdf")).contains("/Count 3 "));

        intent.putExtra(User.USER_ID, "101"); // one employee: one section
        report = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
        assertEquals(1, ((RecyclerView) report.findViewById(R.id.list)).getAdapter().getItemCount());
        String pdf = pdf(export(report, R.id.exportPdfButton, "application/pdf"));
        // Width and height are swapped from the day report's landscape pages.
        assertTrue(pdf.contains("/Count 1 ") && pdf.contains("/Width 990 /Height 1400")); // portrait
    }

    @Test
    public void monthXlsKeepsASheetPerNamesakeAndReportsShowAndExportWithNoCompanyStored() throws Exception {
        seed();
        // Renaming Bruno makes two users share a name. A workbook cannot hold two sheets with the
        // same name, so the second gets " (2)" appended.
        realm.executeTransaction(r -> RealmUtils.createUserDao(r).findById("102").setName("Ana Garcia"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, MonthReportActivity.class).putExtra("YEAR", 2025).putExtra("MONTH", 2);
        MonthReportActivity month = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(export(month, R.id.exportExcelButton, "application/vnd.ms-excel")))) {
            assertEquals("Ana Garcia|Ana Garcia (2)|Carla Ruiz", xls.getSheetName(0) + "|" + xls.getSheetName(1) + "|" + xls.getSheetName(2));
        }

        // No company stored: its fields are left blank
        realm.executeTransaction(r -> RealmUtils.createCompanyDao(r).deleteById(RealmUtils.createCompanyDao(r).findFirst().getId()));
        // A new activity is built so the report reads the store again after the company is
        // deleted.
        month = Robolectric.buildActivity(MonthReportActivity.class, intent).setup().get();
        assertEquals("Company: |CIF: |", texts(row(month, R.id.list, 0), R.id.companyTV, R.id.cifTV));
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(export(month, R.id.exportExcelButton, "application/vnd.ms-excel")))) {
            assertEquals("Company: ", xls.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
        }
        // MONTH 1 is February in this 0-based extra, so 3 February 2025, a day with no clockings;
        // the export still writes the company label.
        intent = new Intent(app, DayReportActivity.class).putExtra("YEAR", 2025).putExtra("MONTH", 1).putExtra("DAY", 3);
        DayReportActivity day = Robolectric.buildActivity(DayReportActivity.class, intent).setup().get();
        assertEquals("", ((TextView) day.findViewById(R.id.companyTV)).getText().toString());
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(export(day, R.id.excelButton, "application/vnd.ms-excel")))) {
            assertEquals("Company: ", xls.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
        }
    }
}
