/*
 * Shared helpers for the app's screens and services. Short service names become explicit intents
 * inside the app's own package, so every start, stop and running check targets a class of this
 * app. Starts always mark the intent for foreground use. The master switch comes from the
 * "rotation" preferences, a mode can be stored under the home app's package, and there are a few
 * device-state queries. getNotificationBuilder gives each service the same channel and base look
 * for its ongoing notification.
 */
package util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.work.impl.background.systemalarm.keys.SystemAlarmKeys;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * Starts, stops and finds the app's services by their ".rotation2.X" names, and builds the
 * foreground notification (id 111111) that every service shows while it runs.
 */
public final class RotationUtils {

    /** The channel of the shared foreground notification. */
    private static final String CHANNEL_ID = "my_channel_id_02";

    /** The services that run while rotation control is on. */
    private static final String[] SERVICES = {"rotation2.RotationService", "rotation2.NotifiService",
            "rotation2.DetectService", "rotation2.TsunagiService", "Access"};

    private RotationUtils() {
    }

    private static Intent serviceIntent(Context context, String name) {
        // The dot is added only when missing, so "rotation2.RotationService" and
        // ".rotation2.RotationService" give the same intent. With package com.x the class becomes
        // com.x.rotation2.RotationService, and "Access" becomes com.x.Access.
        String suffix = name.startsWith(".") ? name : "." + name;
        // setClassName makes the intent explicit, which service starts need from API 21 on.
        return new Intent().setClassName(context.getPackageName(), context.getPackageName() + suffix);
    }

    /** Starts the service named ".rotation2.X" (or "rotation2.X"), in the foreground on API 26+. */
    public static void startServiceByName(Context context, String name) {
        start(context, serviceIntent(context, name));
    }

    /** Same as startServiceByName, with one boolean and one int extra. */
    public static void startServiceWithExtras(Context context, String name, String boolKey, boolean boolValue,
                                              String intKey, int intValue) {
        // Both extras ride on the same intent; if boolKey equals intKey, the int replaces the
        // boolean.
        start(context, serviceIntent(context, name).putExtra(boolKey, boolValue).putExtra(intKey, intValue));
    }

    private static void start(Context context, Intent intent) {
        // A service started in the foreground is told to call startForeground at once.
        intent.putExtra(SystemAlarmKeys.START_FOREGROUND, true);
        // From API 26 a background app cannot start a plain service, so startForegroundService is
        // used. The service must then call startForeground within a few seconds, or the system
        // raises an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopServiceByName(Context context, String name) {
        // Only the component matters for stopping; stopping a service that is not running does
        // nothing.
        context.stopService(serviceIntent(context, name));
    }

    /** True when a service of this app whose class name ends with the given name is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String name) {
        // Uses the same dot rule as serviceIntent but matches with endsWith, so "Access" matches
        // any running class of this package whose name ends in .Access.
        String suffix = name.startsWith(".") ? name : "." + name;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 26, getRunningServices is deprecated and returns only the caller's own
        // services, which is all this check needs. Integer.MAX_VALUE removes the cap on entries.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().endsWith(suffix)
                    && info.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** True when any of the rotation services runs. */
    public static boolean isAnyServiceRunning(Context context) {
        // The order of SERVICES only decides how soon the loop stops; the result is the same in
        // any order.
        for (String name : SERVICES) {
            if (isServiceRunning(context, name)) {
                return true;
            }
        }
        return false;
    }

    /** The master switch: rotation control is on. */
    public static boolean isServiceEnabled(Context context) {
        // A missing key reads as true, so rotation control counts as on until something stores
        // false.
        return prefs(context).getBoolean("dousatyuu", true);
    }

    /** A switch from outside the app needs the overlay that holds the orientation. */
    public static boolean isReady(Context context) {
        // Only the overlay is checked; other permissions do not affect this answer.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Stores a per-app mode (0 to 7) under the default home app's package, where DetectService and
     * Access read it and the per-app list shows it. Nothing is stored when no home app resolves.
     */
    public static void putHomeAppMode(Context context, SharedPreferences.Editor editor, int mode) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // resolveActivity returns null when no home activity matches, and then nothing is written.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            // This only adds to the caller's editor; the caller must apply or commit it for the
            // mode to be saved.
            editor.putInt(info.activityInfo.packageName, mode);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        // True while the lock screen shows, whether or not it is secured.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    public static boolean isDarkMode(Context context) {
        // Masks out the night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both read as
        // false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view; a view not attached to a window has no token, and the
        // call then returns false without hiding anything.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The builder of the shared foreground notification; it creates the channel on API 26+. */
    public static NotificationCompat.Builder getNotificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists leaves its stored importance as it was,
            // so repeating this on every call changes nothing on the device.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Rotation Control", NotificationManager.IMPORTANCE_LOW));
        }
        // setOngoing keeps the notification from being swiped away; callers add their own content
        // before build().
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notifi_auto)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true);
    }

    private static SharedPreferences prefs(Context context) {
        // Every preference read in this class goes through this one file named "rotation".
        return context.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
    }
}
