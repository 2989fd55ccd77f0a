/*
 * Small display helpers: they format parts of a date in a given locale and work out how many
 * 200dp-wide columns fit across the screen.
 */
package d.a.a.g.date;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static int getColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Pixels divided by density gives the width in dp, and the quotient is truncated, e.g.
        // 411dp / 200 gives 2. Any width under 200dp gives 0, so callers must handle a count of
        // zero.
        return (int) (dpWidth / 200);
    }

    public static String formatDay(Calendar calendar, Locale locale) {
        return new SimpleDateFormat("dd", locale).format(calendar.getTime());
    }

    public static String formatMonth(Calendar calendar, Locale locale) {
        return new SimpleDateFormat("MM", locale).format(calendar.getTime());
    }

    public static String formatMonthYear(Date date) {
        // Always uses the US locale, so the two-digit month, the slash and the four-digit year
        // come out in ASCII digits whatever the device locale is.
        return new SimpleDateFormat("MM/yyyy", Locale.US).format(date);
    }

    public static String formatYear(Calendar calendar, Locale locale) {
        return new SimpleDateFormat("yyyy", locale).format(calendar.getTime());
    }
}
