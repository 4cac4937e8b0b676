/*
 * Restarts the app's background services after the app itself has been replaced by an update,
 * choosing which ones from switches in the "rotation" preferences file. onReceive does the work.
 * It uses the static helpers below for the action check, for reading preferences and for one
 * direct service start. The starts are split over three try blocks, so one block failing leaves
 * the later blocks to run.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import util.RotationUtils;

/**
 * Receiver of MY_PACKAGE_REPLACED that starts the services again. Each static helper below makes
 * one platform call on its first argument and throws NullPointerException when that argument is
 * null.
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set to the application context on each broadcast. The application context outlives the
     * receiver's context, which only lasts for this call.
     */
    Context context;
    /**
     * Replaced by the stored "dousatyuu" value before onReceive reads it, so the initial true has
     * no effect.
     */
    boolean enabled = true;

    // After an update, the services come back when rotation control was on ("dousatyuu"), started
    // as the main screen starts them.
    @Override
    public void onReceive(Context context2, Intent intent) {
        // Comparing from the constant side means a null action gives false and an early return,
        // not an exception.
        if (!equals(Intent.ACTION_MY_PACKAGE_REPLACED, getAction(intent))) return;
        context = getApplicationContext(context2);
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it.
        SharedPreferences prefs = getSharedPreferences(context, "rotation", Context.MODE_MULTI_PROCESS);
        // A missing key counts as on, so an install that never saved the setting still restarts
        // its services.
        enabled = getBoolean(prefs, "dousatyuu", true);
        if (!enabled) return;
        // Exactly one of two services is attempted. RotationService starts when "lock" is false or
        // absent. The service named by the package name plus ".Access" starts when "lock" is true.
        if (!getBoolean2(prefs, "lock", false)) {
            try {
                RotationUtils.startServiceByName(context, ".rotation2.RotationService");
            } catch (Exception e) {
                // Only the trace array is fetched, so the exception goes no further and the later
                // starts still run.
                getStackTrace(e);
            }
        } else {
            try {
                Intent accessIntent = new Intent().setClassName(context, context.getPackageName() + ".Access");
                startService(context, accessIntent);
            } catch (Exception e) {
                getStackTrace2(e);
            }
        }
        try {
            // Attempted in both "lock" cases whenever "dousatyuu" is on.
            RotationUtils.startServiceByName(context, ".rotation2.NotifiService");
        } catch (Exception e) {
            getStackTrace3(e);
        }
        try {
            // DetectService directly, and the alarm chain that keeps it running; "initial_set"
            // tells the alarm service to leave DetectService alone this time.
            if (getBoolean3(prefs, "app_betsu", true) && !getBoolean4(prefs, "detect_by_accessibility", true)) {
                // Runs only when "app_betsu" is true and "detect_by_accessibility" is false. With
                // both keys unstored, the defaults give true && !true, which is false, and this
                // block is skipped.
                RotationUtils.startServiceByName(context, ".rotation2.DetectService");
                RotationUtils.startServiceWithExtras(context, ".rotation2.AlarmSetOreoService50", "initial_set", true, "REQUEST_CODE", 0);
            }
        } catch (Exception e) {
            // One try block covers both starts, so an exception from DetectService also skips the
            // alarm service start.
            getStackTrace4(e);
        }
    }

    /**
     * apply changes memory at once and saves to disk in the background, without reporting whether
     * the write worked.
     */
    public static void apply(SharedPreferences.Editor obj) {
        obj.apply();
    }

    public static boolean contains(SharedPreferences obj, String str) {
        return obj.contains(str);
    }

    /**
     * The returned editor's changes are seen only after apply or commit.
     */
    public static SharedPreferences.Editor edit(SharedPreferences obj) {
        return obj.edit();
    }

    /**
     * A null second argument yields false; a null first argument throws.
     */
    public static boolean equals(String obj, Object obj2) {
        return obj.equals(obj2);
    }

    public static Context getApplicationContext(Context obj) {
        return obj.getApplicationContext();
    }

    /**
     * The default is returned when the key is missing. A value of another type under the key makes
     * the platform throw ClassCastException.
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
     * setFlags overwrites all existing flags on the intent instead of combining with them.
     */
    public static Intent setFlags(Intent obj, int i) {
        return obj.setFlags(i);
    }

    /**
     * Needs API level 26 or later, and the started service must call startForeground within the
     * platform's time limit.
     */
    public static ComponentName startForegroundService(Context obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    /**
     * On API level 26 and later, this can throw IllegalStateException while the app is in the
     * background. onReceive catches that in its try block.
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
     * Returns the same intent so calls can be chained.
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
     * Only returns the trace array; nothing is logged or printed.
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
     * The same file name gives back the same shared object, so all holders see each other's edits.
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
     * Same as the other trace helpers: fetches the array and nothing more.
     */
    public static StackTraceElement[] getStackTrace7(Throwable obj) {
        return obj.getStackTrace();
    }

    public static SharedPreferences.Editor putInt(SharedPreferences.Editor obj, String str, int i) {
        return obj.putInt(str, i);
    }

    /**
     * Takes effect only once the editor's apply or commit is called.
     */
    public static SharedPreferences.Editor putLong(SharedPreferences.Editor obj, String str, long j) {
        return obj.putLong(str, j);
    }
}
