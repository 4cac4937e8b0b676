/*
 * Answers whether each permission the permission screen can ask for is granted, mapping each one
 * to its platform query: runtime permission, app op, special setting or secure setting.
 * hasMissingPermission combines these checks for whichever flags the caller passes. Apart from the
 * two overlay fields, which let a reported grant count before Settings.canDrawOverlays agrees, the
 * class keeps no state, and every check reads the system afresh.
 */
package permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The checks of each permission the permission screen leads through, and the overlay flag that
 * the app-op watcher sets and the pollers read.
 */
public final class PermissionHelper {

    /**
     * Set when an app-op change event reports the overlay permission, before canDrawOverlays does,
     * or when hasOverlayPermission finds it granted.
     */
    public static volatile boolean overlayGranted = false;
    /**
     * Holds milliseconds from System.currentTimeMillis. Nothing in this class sets it, and while
     * it stays 0 the 20 s grace never applies, because 0 + 20000 is far below the current clock.
     */
    public static volatile long overlayGrantedTime = 0;

    private PermissionHelper() {
    }

    /**
     * True when any requested permission is still missing. The overlay counts as granted for 20 s
     * after the app-op watcher reported it, as on the permission screen.
     */
    public static boolean hasMissingPermission(Context context, boolean overlay, boolean usage, boolean system,
                                               boolean storage, boolean location, boolean bluetooth,
                                               boolean manageStorage, boolean access, String accessPackage,
                                               boolean notification) {
        // The || chain stops at the first missing permission, so later checks are skipped and
        // accessPackage is read only when access is true. Example: overlay is requested,
        // canDrawOverlays is false, overlayGranted is true and overlayGrantedTime is 1000000. At
        // clock 1015000, 1020000 >= 1015000, so the overlay passes and usage is checked next. At
        // 1021000 the overlay alone makes the result true.
        return (overlay && !hasOverlayPermission(context)
                        && !(overlayGranted && overlayGrantedTime + 20000 >= System.currentTimeMillis()))
                || (usage && !hasUsageAccess(context))
                || (system && !hasWriteSettingsPermission(context))
                || (storage && !hasStoragePermission(context))
                || (location && !hasLocationPermission(context))
                || (bluetooth && !hasBluetoothPermission(context))
                || (manageStorage && !hasManageStoragePermission())
                || (access && !hasAccessPermission(context, accessPackage))
                || (notification && !hasNotificationPermission(context));
    }

    /** A grant also sets overlayGranted, which starts false in each new process. */
    public static boolean hasOverlayPermission(Context context) {
        // Called only when the overlay flag is true, so its side effect on overlayGranted happens
        // only then.
        boolean granted = Settings.canDrawOverlays(context);
        if (granted) {
            // The flag is only ever set here, never cleared, so it stays true for the rest of the
            // process even if the grant is later withdrawn.
            overlayGranted = true;
        }
        return granted;
    }

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
        // MODE_DEFAULT and MODE_IGNORED both read as missing.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        // WRITE_SETTINGS is granted from a system settings page, not by a runtime prompt, so
        // canWrite is the only way to read it.
        return Settings.System.canWrite(context);
    }

    public static boolean hasStoragePermission(Context context) {
        // Unlike the checks below, this one has no version gate.
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasLocationPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasBluetoothPermission(Context context) {
        // BLUETOOTH_CONNECT exists from API 31 (S); older devices always pass.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public static boolean hasManageStoragePermission() {
        // All-files access exists from API 30 (R); older devices pass without any query, which is
        // why no context is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    public static boolean hasNotificationPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU); earlier versions
        // always pass.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || granted(context, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** True when an accessibility service of the given package is enabled. */
    public static boolean hasAccessPermission(Context context, String accessPackage) {
        // The secure setting lists enabled services as package/class component names separated by
        // colons.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            // The setting is null when no service has ever been enabled.
            return false;
        }
        for (String service : enabled.split(":")) {
            // The slash pins the match to the whole package: with accessPackage com.a,
            // com.a/com.a.Svc matches but com.ab/X does not. An empty setting splits into one
            // empty entry and ends in false.
            if (service.startsWith(accessPackage + "/")) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system's accessibility settings, where the user turns the service on. */
    public static void openAccessSettings(Context context, String accessPackage) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK lets a non-Activity context, such as a service or the application, start the
        // settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean granted(Context context, String permission) {
        // ContextCompat keeps the call the same across API levels; anything but PERMISSION_GRANTED
        // counts as missing.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
