/*
 * Shows, for the month given by the YEAR and MONTH extras, work-time reports for every active user
 * or only for the user whose id arrives in INTRATIME_USER_ID, and exports them to PDF or to an
 * .xls workbook. onCreate reads the extras, opens a Realm instance that onDestroy closes, loads
 * the optional company record and the users, and wires the two export buttons. The Excel path
 * builds one sheet per user with Apache POI, writes it to the app's external files directory and
 * opens it through a FileProvider URI. The PDF path turns each user into a layout section and
 * passes the sections to a builder whose callback opens the produced file. The users query, the
 * company proxy and startDate are set in onCreate before either button listener is attached.
 */
package es.fenvedor.intratimes.features.reports.monthReport;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import d.a.a.g.date.DateFormatUtils;

import es.fenvedor.intratimes.databinding.ActivityMonthReportBinding;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.CompanyProxy;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.joda.time.DateTime;

/**
 * Show reports for all employees for a selected month.
 *
 */

public class MonthReportActivity extends AppCompatActivity {

    /**
     * Database.
     */
    private Realm realm;

    /**
     * Binding of view elements.
     */
    private ActivityMonthReportBinding binding;

    /**
     * Adapter for the list of workers.
     */
    private MonthReportAdapter adapter;

    /**
     * List of intratime users
     */
    private RealmResults<User> users;

    private DateTime startDate; // First day of report

    private String employeeId;  // Referenced employee. If null, it'll show all employees.

    private CompanyProxy companyProxy;  // Company reference.

    /**
     * Reads the resolution from the default shared preferences as a string and falls back to 990
     * both when the key is absent and when the stored value is empty; the result is passed to the
     * builder's j call and is the base of the scaled value below.
     */
    private int getPdfResolution() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String pdfResolution = sharedPreferences.getString(this.getString(R.string.pdf_resolution_key),
                "990");
        if (TextUtils.isEmpty(pdfResolution))
            return 990;
        else
            return Integer.parseInt(pdfResolution);
    }

    /**
     * Scales the preference value by the A4 height-to-width ratio and truncates it: with the
     * default 990, 990 × 1.4142 = 1400.058, which the int cast turns into 1400.
     */
    private int getPdfScaledResolution() {
        return (int) (getPdfResolution() * 1.4142); //A4: 210 mm × 297 mm (8.3 in × 11.7 in) Ratio 1:1.4142
    }

    //region [ PRIVATE METHOD ]

    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means the external storage is mounted with read and write access;
        // exportExcel writes only when this is true.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadOnly() {
        // Matches only the state where storage is mounted for reading alone; exportExcel refuses
        // to write in that state.
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * Export the list of reports to a a PDF file.
     */
    private void generatePdf() {
        // Sections are built first, one per user in the current users query, and are handed to the
        // builder only after its chained setup below has run.
        ArrayList<c.c.a.c.a_2> sections = buildUserSections();

        // The builder takes this activity as its context and is configured by the chain that ends
        // in b() and m(this), which receives the report title, the portrait value, two string
        // resources and both resolutions computed above.
        c.c.a.a_2.c_2 builder = new c.c.a.a_2.c_2(this);
        builder
                .c(this.getString(R.string.informe_mensual))
                .f(c.c.a.a_2.b_2.PORTRAIT)
                .d(false)
                .g(R.string.gen_pdf_file)
                .h(R.string.gen_please_wait)
                .j(this.getPdfResolution())
                .i(this.getPdfScaledResolution())
                .e(new c.c.a.a_2.d_2() {
                    @Override
                    public void a(Exception e) {
                        // On the a callback the exception is logged and a short snackbar reports
                        // the failure; the activity stays as it is.
                        Log.e("PDF_MY_XML", "onError: " + e.toString());
                        Snackbar.make(binding.getRoot(), R.string.error_export_file, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void b(File file) {

                        // The authority is the application package name plus .provider;
                        // FileProvider.getUriForFile throws IllegalArgumentException when no
                        // provider with that authority is declared or when the file lies outside
                        // the provider's configured paths.
                        Uri uri = FileProvider.getUriForFile(MonthReportActivity.this,
                                MonthReportActivity.this.getApplicationContext().getPackageName() + ".provider",
                                file);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/pdf");
                        // setFlags replaces every flag set before it, so the read grant has to be
                        // added after this line with addFlags; reversing the two calls would drop
                        // the grant. NO_HISTORY keeps the viewer out of the task's history once
                        // the user leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // the viewer reads the content URI

                        // When no installed app handles application/pdf, startActivity throws
                        // ActivityNotFoundException, which is caught below and turned into a
                        // snackbar asking for a PDF viewer.
                        Intent intentPdf = Intent.createChooser(intent, getString(R.string.open_file));
                        try {
                            startActivity(intentPdf);
                        } catch (ActivityNotFoundException e) {
                            Snackbar.make(binding.getRoot(), R.string.error_install_pdf_viewer, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                })
                .b()
                .m(this);

        // Sections are added in the order of the users query, so the output follows that order.
        for (c.c.a.c.a_2 item: sections) {
            builder.a(item);
        }

    }

    /**
     * Builds an HSSF workbook, the binary .xls format, with one sheet per user, writes it to
     * fileName in the app's external files directory and then opens it. When storage is not
     * writable it returns without writing anything and without telling the user.
     */
    private void exportExcel(Context context, String fileName) {
        // Only write when the external storage is writable
        if (!isExternalStorageMounted() || isExternalStorageReadOnly())
            return;

        // Joda gives the maximum for the month and year of startDate: 31 for January, 29 for
        // February 2024, 28 for February 2023. This bounds the day loop below.
        int numDays = startDate.dayOfMonth().getMaximumValue();

        // Create a new workbook
        Workbook workbook = new HSSFWorkbook();

        // The four styles are created once per workbook and shared by every sheet, so the number
        // of styles does not grow with the number of users.
        CellStyle boldStyle = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setBold(true);
        boldStyle.setFont(font);
        boldStyle.setAlignment(HorizontalAlignment.CENTER);

        CellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setFillForegroundColor(IndexedColors.ORANGE.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        // A second Font object is created for the header rather than changing the first one,
        // because boldStyle still refers to the first font; recolouring that font would also turn
        // the title white.
        font = workbook.createFont();
        font.setColor(IndexedColors.WHITE.getIndex());
        font.setBold(true);
        headerStyle.setFont(font);

        CellStyle centerStyle = workbook.createCellStyle();
        centerStyle.setAlignment(HorizontalAlignment.CENTER);

        CellStyle footerStyle = workbook.createCellStyle();
        // Wrapping lets the long footer text fill the tall merged row at the bottom of each sheet
        // instead of running past column D.
        footerStyle.setWrapText(true);

        for (User user: users) {
            // Each user starts again from the first of the month. DateTime is immutable, so the
            // plusDays call at the end of the loop reassigns date rather than changing startDate.
            DateTime date = new DateTime(startDate);

            // Sheet names must be unique within a POI workbook, so a user whose name already has a
            // sheet gets the sheet's number after the name.
            Sheet sheet = workbook.createSheet(workbook.getSheet(user.getName()) == null ? user.getName()
                    : user.getName() + " (" + (workbook.getNumberOfSheets() + 1) + ")");
            // POI measures widths in 1/256ths of a character, so 7500 gives each of the four
            // columns about 29 characters.
            sheet.setColumnWidth(0, 7500);
            sheet.setColumnWidth(1, 7500);
            sheet.setColumnWidth(2, 7500);
            sheet.setColumnWidth(3, 7500);

            // Create a row and put some cells in it. Rows are 0 based.
            Row rowTitle = sheet.createRow(0);
            // Merges A1 to D1 for the title; the value and style are set on the first cell of the
            // merged region.
            sheet.addMergedRegion(new CellRangeAddress(0,0,0,3));
            Cell title = rowTitle.createCell(0);
            title.setCellValue(getString(R.string.month_report_title));
            title.setCellStyle(boldStyle);


            // Rows 1 to 4 pair company data in column 0 with employee data in column 2. When
            // companyProxy is null, an empty string fills each company placeholder.
            Row rowCompanyName = sheet.createRow(1);
            rowCompanyName.createCell(0).setCellValue(String.format("%s %s", getString(R.string.company), companyProxy != null ? companyProxy.getName() : ""));
            rowCompanyName.createCell(2).setCellValue(String.format(context.getString(R.string.employee_month_report), user.getName()));

            Row rowCompanyCif = sheet.createRow(2);
            rowCompanyCif.createCell(0).setCellValue(String.format(context.getString(R.string.cif_month_report), companyProxy != null ? companyProxy.getCif() : ""));
            rowCompanyCif.createCell(2).setCellValue(String.format(context.getString(R.string.nif_month_report), user.getNif()));

            Row rowWorkCenter = sheet.createRow(3);
            rowWorkCenter.createCell(0).setCellValue(String.format(context.getString(R.string.work_center_month_report), user.getWorkcentersNames()));
            rowWorkCenter.createCell(2).setCellValue(String.format(context.getString(R.string.afiliation_month_report), user.getAffiliation()));

            Row rowCompanyCcc = sheet.createRow(4);
            rowCompanyCcc.createCell(0).setCellValue(String.format(context.getString(R.string.ccc_month_report), companyProxy != null ? companyProxy.getCcc() : ""));
            rowCompanyCcc.createCell(2).setCellValue(String.format(context.getString(R.string.date_month_report), DateFormatUtils.formatMonthYear(startDate.toDate())));

            // Row 5 is left empty as a spacer, and row 6 holds the orange table header.
            sheet.createRow(5);

            Row rowTable = sheet.createRow(6);
            Cell cellDay = rowTable.createCell(0);
            cellDay.setCellValue(getString(R.string.day_month_report));
            cellDay.setCellStyle(headerStyle);
            Cell cellLogin = rowTable.createCell(1);
            cellLogin.setCellValue(getString(R.string.intime_month_report));
            cellLogin.setCellStyle(headerStyle);
            Cell cellLogoff = rowTable.createCell(2);
            cellLogoff.setCellValue(getString(R.string.outtime_month_report));
            cellLogoff.setCellStyle(headerStyle);
            Cell cellHours = rowTable.createCell(3);
            cellHours.setCellValue(getString(R.string.regular_hours_month_report));
            cellHours.setCellStyle(headerStyle);

            // days counts the rows written in the loop and ends equal to numDays; every row index
            // after the table is an offset from it.
            int days = 0;

            for (int i=1; i <= numDays; i++ ) {
                // Day i goes in row i + 6, so day 1 is row 7 (spreadsheet row 8), and in a 31-day
                // month day 31 lands in row 37.
                Row rowDay = sheet.createRow(i + 6);    // 7 rows above

                Cell day = rowDay.createCell(0);
                day.setCellValue(i);
                day.setCellStyle(centerStyle);

                // Each of the three queries covers the span from the current day's midnight to the
                // next day's midnight, passed as java.util.Date. The results are written as text
                // cells, not numbers.
                String entryTime = user.getFirstEntryTime(date.toDate(), date.plusDays(1).toDate());
                String exitTime = user.getLastExitTime(date.toDate(), date.plusDays(1).toDate());
                String hours = user.getWorkedTime(date.toDate(), date.plusDays(1).toDate());

                Cell entry = rowDay.createCell(1);
                entry.setCellValue(entryTime);
                entry.setCellStyle(centerStyle);
                Cell exit = rowDay.createCell(2);
                exit.setCellValue(exitTime);
                exit.setCellStyle(centerStyle);
                Cell hoursCell = rowDay.createCell(3);
                hoursCell.setCellValue(hours);
                hoursCell.setCellStyle(centerStyle);

                date = date.plusDays(1);   // Next day
                days++;
            }

            // endDate is the last day of the month at startDate's midnight, so endDate.plusDays(1)
            // is the first of the next month and the total below covers the whole month.
            DateTime endDate = startDate.dayOfMonth().withMaximumValue();

            // With 31 days, the total row is row 38, directly below day 31.
            Row rowTotal = sheet.createRow(7 + days);
            Cell total = rowTotal.createCell(0);
            total.setCellValue(getString(R.string.total_hours_month_report));
            total.setCellStyle(boldStyle);

            Cell totalHours = rowTotal.createCell(3);
            totalHours.setCellValue(user.getWorkedTime(startDate.toDate(), endDate.plusDays(1).toDate()));
            totalHours.setCellStyle(boldStyle);

            // After the total come a blank row, the signature labels, three blank rows left for
            // signing, the place-and-date row and the merged footer. For a 30-day month these take
            // rows 38 to 44.
            sheet.createRow(8 + days);

            Row rowFooter = sheet.createRow(9 + days);
            rowFooter.createCell(0).setCellValue(getString(R.string.month_report_company_sign));
            rowFooter.createCell(3).setCellValue(getString(R.string.month_report_worker_sign));

            sheet.createRow(10 + days);
            sheet.createRow(11 + days);
            sheet.createRow(12 + days);

            // Report place and date.
            String dayLocation = DateFormatUtils.formatDay(endDate.toCalendar(this.getResources().getConfiguration().locale), this.getResources().getConfiguration().locale);
            // Day, month and year come from the last day of the month, each formatted with the
            // configuration locale. The resource format takes four values in order: the company
            // location, day, month and year.
            String monthLocation = DateFormatUtils.formatMonth(endDate.toCalendar(this.getResources().getConfiguration().locale), this.getResources().getConfiguration().locale);
            String yearLocation = DateFormatUtils.formatYear(endDate.toCalendar(this.getResources().getConfiguration().locale), this.getResources().getConfiguration().locale);
            Row rowLocation = sheet.createRow(13 + days);
            rowLocation.createCell(0).setCellValue(String.format(context.getString(R.string.month_report_date_place), companyProxy != null ? companyProxy.getLocation() : "", dayLocation, monthLocation, yearLocation));

            // The footer is merged across A to D, and its row is eight default row heights tall so
            // the wrapped text has room.
            sheet.addMergedRegion(new CellRangeAddress(14 + days, 14 + days, 0, 3));
            Row rowComment = sheet.createRow(14 + days);
            rowComment.setHeightInPoints(8 * sheet.getDefaultRowHeightInPoints());
            Cell comment = rowComment.createCell(0);
            comment.setCellValue((getString(R.string.month_report_footer)));
            comment.setCellStyle(footerStyle);
        }

        // Stays false unless workbook.write returns normally, and decides below whether the viewer
        // or the error snackbar is shown.
        boolean success = false;

        FileOutputStream fos = null;

        // The file goes in the app-specific external files directory, and an existing file with
        // the same name is overwritten. The FileProvider paths must cover this directory for
        // getUriForFile below.
        File file = new File(context.getExternalFilesDir(null), fileName);
        try {
            fos = new FileOutputStream(file);
            workbook.write(fos);
            // success is set only after the whole workbook has been written, so a failed write
            // never opens the viewer; the user is told instead.
            success = true;
        } catch (IOException e) {
            // Both catch blocks only log; the outcome reaches the user through success.
            Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }

        if (success) {
            // This literal matches the package-based authority used for the PDF only while the
            // package name is es.fenvedor.intratimes.
            Uri uri = FileProvider.getUriForFile(this, "es.fenvedor.intratimes.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent combines CLEAR_TOP with a read grant so that the spreadsheet viewer can
            // open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.ms-excel");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Instead of that, open send intent
                Snackbar.make(binding.getRoot(), R.string.error_install_xls_viewer, Snackbar.LENGTH_SHORT).show();
                // After the snackbar, the code offers to send the same content URI as EXTRA_STREAM
                // in an ACTION_SEND chooser with type message/rfc822.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Intratime Report");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Intratime Email Report.");
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));
            }
        } else {
            Snackbar.make(binding.getRoot(), R.string.error_export_file, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void loadUsers() {
        // TextUtils.isEmpty treats both null and "" as no employee selected, so either loads every
        // active user.
        if (TextUtils.isEmpty(this.employeeId)) // Load all employees
            this.users = RealmUtils.createUserDao(this.realm)
                    .findAllActive();
        else    // If an employee id was selected, show that employee only.
            users = RealmUtils.createUserDao(this.realm)
                    .findAllById(employeeId);

        // The adapter receives users, companyProxy and startDate when it is built, so loadUsers
        // must run after onCreate has set all three and opened realm.
        adapter = new MonthReportAdapter(this.users,
                this.companyProxy,
                this.startDate);

        // Set items on recyclerView
        binding.content.list.setLayoutManager(new LinearLayoutManager(this));
        binding.content.list.setAdapter(adapter);
    }

    //endregion

    //region [ PROTECTED METHOD ]

    //region [ ACTIVITY LIFECYCLE ]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here is required: the extras set startDate and employeeId, realm must be open
        // before the company and user queries, and loadUsers needs both, so the export buttons can
        // only act on loaded data.
        super.onCreate(savedInstanceState);

        binding = ActivityMonthReportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show the Up button in the action bar.

        // Getting the Intent that started this activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key. Joda counts months from 1 to 12, so YEAR 2024
            // with MONTH 3 gives 1 March 2024 at 00:00 in the default time zone.
            int year = bundle.getInt("YEAR");
            int month = bundle.getInt("MONTH");
            this.employeeId = bundle.getString("INTRATIME_USER_ID");    // Optional. If it blank this is null.
            this.startDate = new DateTime(year, month, 1, 0, 0);
        }

        // Open the database connection.
        this.realm = Realm.getDefaultInstance();

        // companyProxy stays null when no company is stored; its fields are then left blank.
        Company companyDto = RealmUtils.createCompanyDao(this.realm).findFirst();
        // Only the first stored company is used.
        if (companyDto != null)
            this.companyProxy = new CompanyProxy(companyDto);

        loadUsers();

        // Show export button
        binding.exportExcelButton.setOnClickListener(view -> {
            // The file name is the localized report title plus .xls, so each export replaces the
            // previous file in the same directory.
            exportExcel(MonthReportActivity.this, String.format("%s.xls", getString(R.string.informe_mensual)));
        });

        binding.exportPdfButton.setOnClickListener(view -> {
            generatePdf();
        });

    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate. The users results and any query a section
        // runs depend on it.
        super.onDestroy();

        // Realm close.
        this.realm.close();
    }
    //endregion

    //endregion

    //region [ PUBLIC METHOD ]

    /**
     * Convert items in the list into sections for pdf creation.
     *
     * @return A list of sections, one section per user.
     */
    public ArrayList<c.c.a.c.a_2> buildUserSections() {

        ArrayList<c.c.a.c.a_2> sections = new ArrayList<>();

        for (User user: this.users) {

            // Only the id is captured. When d runs, it queries by that id through the activity's
            // realm field, so each section lists just that user and needs realm still open at that
            // time.
            final String userId = user.getId();

            c.c.a.c.a_2 section = new c.c.a.c.a_2(
                    this,
                    R.layout.content_month_report) {

                @Override
                protected void d(View view) {

                    // Data is collected here.
                    RealmResults<User> userResult = RealmUtils.createUserDao(realm)
                            .findAllById(userId);

                    // Looks up the list inside the section's content_month_report view and fills
                    // it with a new adapter built from the same company proxy and start date as
                    // the screen's adapter.
                    RecyclerView listView = view.findViewById(R.id.list);

                    MonthReportAdapter adapterResult = new MonthReportAdapter(userResult,
                            companyProxy,
                            startDate);

                    // Set items on recyclerView
                    listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                    listView.setAdapter(adapterResult);
                }
            };


            sections.add(section);
        }

        return sections;
    }

    //endregion

}
