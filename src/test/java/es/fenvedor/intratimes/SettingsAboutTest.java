/*
 * Robolectric tests that drive the settings and about screens from the user's side. The first test
 * syncs a device and sees that tapping the first user on the check-in grid asks for a PIN. It then
 * uses the security settings to switch the PIN off and pick a PDF resolution, and checks that
 * check-in and the day report's PDF both follow those preferences. The second test builds the
 * about page with no device, with a stored device and as the admin variant. It reads every visible
 * text through texts and the Up target through the About subclass.
 */
package es.fenvedor.intratimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SyncManager;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.reports.dayReport.DayReportActivity;
import es.fenvedor.intratimes.features.settings.SecurityFragment;
import es.fenvedor.intratimes.features.settings.SettingsActivity;
import es.fenvedor.intratimes.features.userAbout.AboutActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsAboutTest extends AppTestCase {

    /** The about page, recording where Up navigates (Robolectric's Activity.navigateUpTo records nothing). */
    public static class About extends AboutActivity {
        /**
         * Target of the last Up navigation; it stays null until Up is pressed, so the tests read
         * it only after clickMenuItem(android.R.id.home).
         */
        Intent up;

        @Override
        public boolean navigateUpTo(Intent upIntent) {
            // The intent is kept instead of being acted on, and returning true reports the
            // navigation as done, so the activity carries on as if it had gone up.
            up = upIntent;
            return true;
        }
    }

    /**
     * Flattens a view tree into its texts depth-first, each followed by a bar, so a layout showing
     * "A" then "B" gives "A|B|"; the bar lets assertions match a whole line such as "Tablet ID:
     * TABLET1|" rather than the start of a longer one.
     */
    private static String texts(View view) {
        // Buttons and EditTexts are TextViews too, so their labels and contents are collected, and
        // a TextView is never searched further.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder text = new StringBuilder();
        // Views that are neither TextView nor ViewGroup, such as images, add an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Taps the first user on the check-in screen and returns the tag of the dialog that opens. */
    private String tapFirstUser() {
        UsersActionActivity checkIn = Robolectric.buildActivity(UsersActionActivity.class).setup().get();
        idle();
        RecyclerView grid = checkIn.findViewById(R.id.list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // idle above must have let the grid bind position 0, or this click throws.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Checks the PIN dialog's tag first, then the action dialog's; null means neither fragment
        // opened.
        return checkIn.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") != null ? "pin"
                : checkIn.getSupportFragmentManager().findFragmentByTag("ActionDialogFragment") != null ? "action" : null;
    }

    @Test
    public void headersOpenTheSecurityScreenWhosePreferencesDriveCheckInAndReports() throws Exception {
        storeDevice("TABLET1", "tab1pass");
        // Syncing first gives the check-in grid a user at position 0; without it tapFirstUser
        // would have nothing to click.
        await(cb -> SyncManager.getInstance().uploadAsync(app, cb));
        // With default preferences a PIN is asked, which is the baseline that the later "action"
        // result is compared against.
        assertEquals("pin", tapFirstUser());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        headers.findPreference("pref_header_security").performClick();
        idle();
        // The fragment is looked up again because the header click replaced the one held in
        // settings_container.
        PreferenceFragmentCompat security = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(security instanceof SecurityFragment);
        assertEquals(settings.getString(R.string.pref_header_security), settings.getTitle().toString());

        // The read below falls back to true, so it passes only if this click really stored false.
        security.findPreference(settings.getString(R.string.request_pin_key)).performClick(); // switch off
        security.findPreference(settings.getString(R.string.pdf_resolution_key)).performClick();
        idle();
        // The list preference shows its choices in a DialogFragment under the androidx preference
        // dialog tag, and the item click goes to that AlertDialog's list view.
        AlertDialog list = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        shadowOf(list.getListView()).performItemClick(2); // High (1320)
        idle();
        // Both values are read from the default shared preferences, the same store that the later
        // check-in and report steps are shown to obey.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("request_pin_key", true));
        assertEquals("1320", PreferenceManager.getDefaultSharedPreferences(app).getString("pdf_resolution_key", null));

        assertEquals("action", tapFirstUser()); // no PIN asked

        DayReportActivity report = Robolectric.buildActivity(DayReportActivity.class, new Intent(app, DayReportActivity.class)
                .putExtra("YEAR", 2025).putExtra("MONTH", 0).putExtra("DAY", 2)).setup().get();
        report.findViewById(R.id.pdfButton).performClick();
        idle();
        // The report is expected in the app's external files directory, named after the
        // informe_diario string plus ".pdf".
        File pdf = new File(report.getExternalFilesDir(null), report.getString(R.string.informe_diario) + ".pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text; the
        // 1320 in the match is the resolution picked in the dialog.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("/Width 1866 /Height 1320"));
    }

    @Test
    public void aboutShowsVersionTabletAndCopyrightAndTheAdminVariantAddsContactsAndGoesUpToAdmin() {
        // Built before any device is stored, so the tablet line shows the no-device text.
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(texts(about.findViewById(android.R.id.content)).contains("Tablet ID: NO DEVICE|"));

        storeDevice("TABLET1", "tab1pass");
        // A new instance is built after storing the device so that its setup runs with the device
        // present.
        about = Robolectric.buildActivity(About.class).setup().get();
        String user = texts(about.findViewById(android.R.id.content));
        assertTrue(user, user.contains("Version 1.2.6.93|") && user.contains("Tablet ID: TABLET1|")
                && user.contains("Copyright © " + Calendar.getInstance().get(Calendar.YEAR)));
        // The contact section is missing from the plain page and appears only in the admin variant
        // below.
        assertFalse(user.contains(about.getString(R.string.connect_with_us)));
        shadowOf(about).clickMenuItem(android.R.id.home);
        // Up from the plain about page leads back to the check-in screen.
        assertEquals(UsersActionActivity.class.getName(), about.up.getComponent().getClassName());

        // The ABOUT_TYPE extra selects the admin variant, which is checked for its theme, its
        // contacts and its Up target.
        About admin = Robolectric.buildActivity(About.class,
                new Intent(app, About.class).putExtra("ABOUT_TYPE", "ADMIN_ABOUT")).setup().get();
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary through the activity's theme checks that the admin variant
        // applied a theme whose primary colour is colorAdmin.
        admin.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(admin.getColor(R.color.colorAdmin), primary.data);
        String texts = texts(admin.findViewById(android.R.id.content));
        assertTrue(texts, texts.contains(admin.getString(R.string.connect_with_us)) && texts.contains("Tablet ID: TABLET1|"));
        shadowOf(admin).clickMenuItem(android.R.id.home);
        // The admin variant goes up to the admin screen instead of check-in.
        assertEquals(AdminActivity.class.getName(), admin.up.getComponent().getClassName());
    }
}
