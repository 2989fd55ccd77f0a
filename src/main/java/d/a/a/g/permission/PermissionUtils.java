/*
 * Groups Android runtime permissions into named sets and checks them. hasPermissions is true only
 * when every listed permission is granted, while shouldShowRationale is true as soon as any one of
 * them calls for an explanation before it is requested again.
 */
package d.a.a.g.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    public static String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private static boolean isPermissionGranted(Context context, String permission) {
        boolean result = false;
        try {
            // A RuntimeException from the check counts as not granted, so callers get false and no
            // crash.
            result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            // treated as not granted
        }
        return result;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // With an empty list the loop never runs and the method returns true.
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean shouldShowRationale(AppCompatActivity activity, String[] permissions) {
        // With an empty array the method returns false, because no permission asks for a
        // rationale.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

}
