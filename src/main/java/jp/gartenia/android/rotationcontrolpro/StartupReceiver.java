/*
 * Restarts the app's background services after the device finishes booting, choosing which ones
 * from switches saved in the "rotation" preferences file. onReceive does the work. It uses the
 * static helpers below for the action check, for reading preferences and for one direct service
 * start. The starts are spread over three try blocks, so a failure in one block does not stop the
 * blocks after it.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import util.RotationUtils;

/**
 * Receiver of BOOT_COMPLETED that starts the services again. Each static helper below forwards to
 * one platform call on its first argument, so a null first argument throws NullPointerException.
 */
public class StartupReceiver extends BroadcastReceiver {

    /**
     * Set to the application context on each broadcast and used by every start in onReceive. The
     * application context is used because it outlives the receiver's own context, which is only
     * valid during this call.
     */
    Context context = null;
    /**
     * onReceive overwrites this with the stored "dousatyuu" value before reading it, so the
     * initial true never decides anything.
     */
    boolean enabled = true;

    // After a boot, the services come back when rotation control was on ("dousatyuu"), started
    // as the main screen starts them.
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so an intent with a null action fails the check
        // and returns instead of throwing.
        if (!equals(Intent.ACTION_BOOT_COMPLETED, getAction(intent))) return;
        this.context = getApplicationContext(context);
        // MODE_MULTI_PROCESS asks the platform to reload the file if another process has changed
        // it, so values written elsewhere are seen here.
        SharedPreferences prefs = getSharedPreferences(this.context, "rotation", Context.MODE_MULTI_PROCESS);
        // A missing key reads as true, so a device where the setting was never saved still gets
        // its services back.
        enabled = getBoolean(prefs, "dousatyuu", true);
        if (!enabled) return;
        // With "lock" unset or false, RotationService starts. With "lock" true, the service named
        // by the package name plus ".Access" starts instead. Exactly one of the two is attempted.
        if (!getBoolean2(prefs, "lock", false)) {
            try {
                RotationUtils.startServiceByName(this.context, ".rotation2.RotationService");
            } catch (Exception e) {
                // The exception is caught and only its trace array is fetched, so the notification
                // and detection starts below still run.
                getStackTrace(e);
            }
        } else {
            try {
                Intent accessIntent = new Intent().setClassName(this.context, this.context.getPackageName() + ".Access");
                startService(this.context, accessIntent);
            } catch (Exception e) {
                getStackTrace2(e);
            }
        }
        try {
            // Attempted whichever branch "lock" took, as long as "dousatyuu" is on.
            RotationUtils.startServiceByName(this.context, ".rotation2.NotifiService");
        } catch (Exception e) {
            getStackTrace3(e);
        }
        try {
            // DetectService directly, and the alarm chain that keeps it running; "initial_set"
            // tells the alarm service to leave DetectService alone this time.
            if (getBoolean3(prefs, "app_betsu", true) && !getBoolean4(prefs, "detect_by_accessibility", true)) {
                // Reached only when "app_betsu" reads true and "detect_by_accessibility" reads
                // false. With neither key stored, the defaults give true && !true, which is false,
                // so nothing starts here.
                RotationUtils.startServiceByName(this.context, ".rotation2.DetectService");
                RotationUtils.startServiceWithExtras(this.context, ".rotation2.AlarmSetOreoService50", "initial_set", true, "REQUEST_CODE", 0);
            }
        } catch (Exception e) {
            // Both starts share this one try block, so if DetectService throws, the alarm service
            // is not started either.
            getStackTrace4(e);
        }
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, returning
     * no success flag.
     */
    public static void apply(SharedPreferences.Editor obj) {
        obj.apply();
    }

    public static boolean contains(SharedPreferences obj, String str) {
        return obj.contains(str);
    }

    /**
     * Changes made through the returned editor reach the preferences only after apply or commit.
     */
    public static SharedPreferences.Editor edit(SharedPreferences obj) {
        return obj.edit();
    }

    /**
     * A null second argument just gives false; only a null first argument throws.
     */
    public static boolean equals(String obj, Object obj2) {
        return obj.equals(obj2);
    }

    public static Context getApplicationContext(Context obj) {
        return obj.getApplicationContext();
    }

    /**
     * Returns the default when the key is absent. If a value of another type is stored under the
     * key, the platform throws ClassCastException.
     */
    public static boolean getBoolean(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static int getInt(SharedPreferences obj, String str, int i) {
        return obj.getInt(str, i);
    }

    public static String getAction(Intent obj) {
        return obj.getAction();
    }

    public static boolean getBoolean2(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static SharedPreferences.Editor edit2(SharedPreferences obj) {
        return obj.edit();
    }

    public static void apply2(SharedPreferences.Editor obj) {
        obj.apply();
    }

    public static boolean getBoolean3(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean4(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean5(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean6(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static int getInt2(SharedPreferences obj, String str, int i) {
        return obj.getInt(str, i);
    }

    public static boolean getBoolean7(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static int getInt3(SharedPreferences obj, String str, int i) {
        return obj.getInt(str, i);
    }

    public static boolean getBoolean8(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static int getInt4(SharedPreferences obj, String str, int i) {
        return obj.getInt(str, i);
    }

    public static int getInt5(SharedPreferences obj, String str, int i) {
        return obj.getInt(str, i);
    }

    public static boolean getBoolean9(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean10(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean11(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean12(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    public static boolean getBoolean13(SharedPreferences obj, String str, boolean z) {
        return obj.getBoolean(str, z);
    }

    /**
     * setFlags replaces every flag already on the intent rather than adding to them.
     */
    public static Intent setFlags(Intent obj, int i) {
        return obj.setFlags(i);
    }

    /**
     * startForegroundService needs API level 26 or later. The started service must then call
     * startForeground within the platform's time limit.
     */
    public static ComponentName startForegroundService(Context obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    /**
     * From API level 26, startService can throw IllegalStateException while the app is in the
     * background. The try block in onReceive catches that.
     */
    public static ComponentName startService(Context obj, Intent intent) {
        return obj.startService(intent);
    }

    public static ComponentName startForegroundService2(Context obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    public static ComponentName startService2(Context obj, Intent intent) {
        return obj.startService(intent);
    }

    /**
     * Returns the same intent, so calls can be chained.
     */
    public static Intent putExtra(Intent obj, String str, int i) {
        return obj.putExtra(str, i);
    }

    public static Intent putExtra2(Intent obj, String str, boolean z) {
        return obj.putExtra(str, z);
    }

    public static ComponentName startForegroundService3(Context obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    public static ComponentName startForegroundService4(Context obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    /**
     * Returns the trace array only; nothing is printed or logged.
     */
    public static StackTraceElement[] getStackTrace(Throwable obj) {
        return obj.getStackTrace();
    }

    public static Intent putExtra3(Intent obj, String str, boolean z) {
        return obj.putExtra(str, z);
    }

    public static StackTraceElement[] getStackTrace2(Throwable obj) {
        return obj.getStackTrace();
    }

    public static Intent putExtra4(Intent obj, String str, int i) {
        return obj.putExtra(str, i);
    }

    public static StackTraceElement[] getStackTrace3(Throwable obj) {
        return obj.getStackTrace();
    }

    public static Context getApplicationContext2(Context obj) {
        return obj.getApplicationContext();
    }

    public static StackTraceElement[] getStackTrace4(Throwable obj) {
        return obj.getStackTrace();
    }

    /**
     * Calls with the same file name return the same shared object, so edits are visible to every
     * holder of it.
     */
    public static SharedPreferences getSharedPreferences(Context obj, String str, int i) {
        return obj.getSharedPreferences(str, i);
    }

    public static Intent setFlags2(Intent obj, int i) {
        return obj.setFlags(i);
    }

    public static StackTraceElement[] getStackTrace5(Throwable obj) {
        return obj.getStackTrace();
    }

    public static StackTraceElement[] getStackTrace6(Throwable obj) {
        return obj.getStackTrace();
    }

    /**
     * Like the other editor setters, this takes effect only after apply or commit.
     */
    public static SharedPreferences.Editor putInt(SharedPreferences.Editor obj, String str, int i) {
        return obj.putInt(str, i);
    }

    public static SharedPreferences.Editor putLong(SharedPreferences.Editor obj, String str, long j) {
        return obj.putLong(str, j);
    }
}
