/*
 * Gives each install a stable identifier: a random UUID stored in private shared preferences on
 * first use, then cached in a static field so later calls skip the preference lookup.
 */
package es.fenvedor.intratimes.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class InstallId {

    private static String installId;

    /**
     * synchronized stops two threads from both finding no value and each saving a different UUID.
     */
    public synchronized static String getInstallId(Context context) {
        if (installId == null) {
            installId = readInstallId(context);
            if (TextUtils.isEmpty(installId)) {
                saveInstallId(context);
                // Reads the value back at once; apply() updates the in-memory preferences
                // immediately, so this read sees the new UUID even though the disk write happens
                // later.
                installId = readInstallId(context);
            }
        }
        return installId;
    }

    private static String readInstallId(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("INTRATIMESINSTALL", Context.MODE_PRIVATE);
        return sharedPreferences.getString("INTRAINSTALL", "");
    }

    private static void saveInstallId(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("INTRATIMESINSTALL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("INTRAINSTALL", UUID.randomUUID().toString());
        editor.apply();
    }
}
