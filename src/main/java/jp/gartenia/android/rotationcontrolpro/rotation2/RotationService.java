/*
 * Runs as a foreground service that requests a screen orientation by attaching a non-touchable
 * overlay window whose LayoutParams carry the chosen screenOrientation. Each start command reads
 * the mode and index extras and loads the "rotation" preferences. It then snapshots or restores
 * the system auto-rotate value, replaces the overlay, records the choice in "current" and
 * "current_rotation_num", and schedules RefreshTask to repeat the same build on these
 * package-private fields a second later. For reverse portrait, forceAutoRotation turns system
 * auto-rotate on and sets a flag; restoreAccelerometerSetting puts the saved value back when
 * another choice follows. onDestroy cancels the pending refresh and removes the overlay.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import jp.gartenia.android.rotationcontrolpro.R;

import util.RotationUtils;

import constants.extras.ExtraKeys;

import app.rotation.listeners.RotationServiceStopRunnable;

public class RotationService extends Service {

    /**
     * Set to this in onStartCommand. RefreshTask inflates through it, so it is ready before the
     * refresh it posts can run.
     */
    Context context;
    /**
     * Created in onCreate on the main thread. It carries the delayed refreshRunnable, so
     * removeCallbacks on it can cancel that runnable.
     */
    Handler handler;
    /**
     * Null until onStartCommand or RefreshTask.run loads it. Every method here that edits
     * preferences needs it loaded first.
     */
    SharedPreferences prefs = null;

    /**
     * The overlay currently attached, if any. RefreshTask replaces it, along with windowManager,
     * layoutParams and inflater, on each rebuild.
     */
    View overlayView = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;

    LayoutInflater inflater = null;

    /**
     * Read from the ExtraKeys.MANUAL_MODE extra. A null intent leaves the previous value, which is
     * false on a fresh instance.
     */
    boolean manualMode = false;

    /**
     * Manual index from the "number" extra: 0 defers to "select_button", 1 to 7 pick an
     * orientation directly, and 6 is the reverse portrait that forces auto-rotate.
     */
    int orientationIndex = 0;

    /**
     * Starts as true. updateOverlayPermission overwrites it, and if that check throws, the
     * previous value stays.
     */
    boolean canDrawOverlay = true;

    /**
     * A single shared instance, so removeCallbacks in onStartCommand and onDestroy can find and
     * cancel the copy queued on handler.
     */
    private final Runnable refreshRunnable = new RefreshTask(this);

    /**
     * True when the app holds the write-settings grant. onStartCommand and RefreshTask call the
     * save, force and restore methods only after this returns true.
     */
    boolean hasWriteSettingPermission(){
        return Settings.System.canWrite(this);
    }


    /**
     * Needs prefs to be loaded; while prefs is still null, the call throws.
     */
    private void clearKirikaeFlag(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("kirikaetyuu", false);
        editor.apply();
    }

    /**
     * Static entry point that lets code holding a service reference clear the flag without
     * reaching the private method; the same prefs precondition applies.
     */
    public static void clearKirikaeFlagFrom(RotationService service){
        service.clearKirikaeFlag();
    }


    /**
     * Copies the system ACCELEROMETER_ROTATION value into the "accelerometer_rotation" preference,
     * reading 0 when the setting is absent. On any failure the stored value is left unchanged.
     */
    void saveAccelerometerSetting() {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            int value = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
            editor.putInt("accelerometer_rotation", value);
            editor.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Clears the forced flag first, then writes the stored value back to the system setting. The
     * two steps sit in separate try blocks, so a failed preference write does not stop the system
     * write. If no value was ever stored, it writes 0.
     */
    void restoreAccelerometerSetting() {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reverse_jikkoutyuu", false);
            editor.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            int value = prefs.getInt("accelerometer_rotation", 0);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, value);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Saves the current value, unless the flag is already set, and sets "reverse_jikkoutyuu" in
     * the same commit, then turns auto-rotate on. While the flag is set, this and the guarded save
     * calls in onStartCommand and RefreshTask do not store the forced 1 as the user's value.
     */
    void forceAutoRotation(){
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // The flag check and both puts go through one editor, so the saved value and the flag
            // are applied together. Example: with the setting at 0, a first call saves 0 and
            // writes 1; a second call finds the flag set and keeps the stored 0.
            if (!prefs.getBoolean("reverse_jikkoutyuu", false)) {
                int value = Settings.System.getInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
                editor.putInt("accelerometer_rotation", value);
            }
            editor.putBoolean("reverse_jikkoutyuu", true);
            editor.apply();

            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Started-only service: binding returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try{
            // Cancels the queued refresh before removing the view, so a pending RefreshTask cannot
            // attach a new overlay after teardown. If no overlay was ever added, the failing
            // removeView is swallowed.
            handler.removeCallbacks(refreshRunnable);
            windowManager.removeView(overlayView);
        }catch (Exception e){e.getStackTrace();}
    }
    /**
     * Stores Settings.canDrawOverlays in canDrawOverlay. onStartCommand and RefreshTask call this
     * right before deciding whether to build.
     */
    public void updateOverlayPermission() {
        try {
            canDrawOverlay = Settings.canDrawOverlays(this);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set on every start, before the refresh that inflates through it is posted.
        context = this;
        // The foreground notification, always id 111111, is posted only for a non-null intent, so
        // a null intent skips it. From API 34 the special-use foreground service type is passed as
        // well.
        if(intent != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(111111,
                        RotationUtils.getNotificationBuilder(getApplicationContext()).build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
            }

        }

        try {
            // The "stopservice" extra only removes the current overlay. Mode and index are not
            // read, nothing is rebuilt, and no new refresh is scheduled.
            if (intent != null && intent.getBooleanExtra("stopservice", false)) {
                try{
                    windowManager.removeView(overlayView);
                }catch (Exception e){e.getStackTrace();}
            }else{
            if (intent != null){
                try {
                    manualMode = intent.getBooleanExtra(ExtraKeys.MANUAL_MODE, false);
                }catch (Exception e){e.getStackTrace();}
                try {
                    orientationIndex = intent.getIntExtra("number", 0);
                }catch (Exception e){e.getStackTrace();}
            }

            try{
                // Cancels a refresh queued by an earlier start, so only the newest start's refresh
                // runs one second later.
                handler.removeCallbacks(refreshRunnable);
            }catch (Exception e){e.getStackTrace();}

            prefs = context.getSharedPreferences("rotation", MODE_PRIVATE);

            // Without overlay permission, nothing below runs: no auto-rotate handling, no overlay,
            // and neither delayed post.
            updateOverlayPermission();
            if (canDrawOverlay) {

                try {
                    if (hasWriteSettingPermission()) {
                        // Skips the snapshot while "reverse_jikkoutyuu" is set, so the forced 1
                        // never replaces the saved value. The snapshot has to come before the
                        // branches below that may restore it.
                        if (!prefs.getBoolean("reverse_jikkoutyuu", false)) {
                            saveAccelerometerSetting();
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }

                try {
                    // On the first start windowManager is still null; the resulting exception is
                    // caught and the build continues.
                    windowManager.removeView(overlayView);
                } catch (Exception e) {
                    e.getStackTrace();
                }

                inflater = LayoutInflater.from(context);

                // Rebuilt on every start. The same construction, orientation mapping and
                // bookkeeping appear in RefreshTask.run, and the two copies must be kept in step.
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT, //幅
                        WindowManager.LayoutParams.WRAP_CONTENT, //高さ
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, //Android8.0対応
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT);


                // Automatic mode maps "select_button" to an orientation and stores the same number
                // in "current". A missing key reads as 2, giving sensor. A value outside 0, 2 and
                // 4 to 9 sets no orientation and leaves "current" as it was.
                if (!manualMode) {
                    if (prefs.getInt("select_button", 2) == 0) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 0);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 2) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 2);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 4) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 4);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 5) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 5);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 6) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 6);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 7) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 7);
                        editor.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 8) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 8);
                        editor.apply();
                    }

                    if (prefs.getInt("select_button", 2) == 9) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 9);
                        editor.apply();
                    }


                    // The snapshot was taken just above, so restore normally writes back the value
                    // just read. The system setting changes only when a forced state is being
                    // left, or when choice 8 forces auto-rotate on.
                    try {
                        if (hasWriteSettingPermission()) {
                            if (prefs.getInt("select_button", 2) == 8) {
                                forceAutoRotation();
                            } else {
                                restoreAccelerometerSetting();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }


                } else {

                    // Index 0 defers to "select_button", with the same mapping and auto-rotate
                    // handling as automatic mode.
                    if ((orientationIndex) == 0) {
                        if (prefs.getInt("select_button", 2) == 0) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 0);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 2) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 2);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 4) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 4);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 5) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 5);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 6) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 6);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 7) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 7);
                            editor.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 8) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 8);
                            editor.apply();
                        }

                        if (prefs.getInt("select_button", 2) == 9) {
                            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("current", 9);
                            editor.apply();
                        }

                        try {
                            if (hasWriteSettingPermission()) {
                                if (prefs.getInt("select_button", 2) == 8) {
                                    forceAutoRotation();
                                } else {
                                    restoreAccelerometerSetting();
                                }
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    // Indices 1 to 7 set the orientation directly and store 2, 4, 5, 6, 7, 8 or 9
                    // in "current". For example, index 5 gives portrait and "current" 7.
                    if ((orientationIndex) == 1) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 2);
                        editor.apply();

                    }
                    if ((orientationIndex) == 2) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 4);
                        editor.apply();
                    }

                    if ((orientationIndex) == 3) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 5);
                        editor.apply();

                    }

                    if ((orientationIndex) == 4) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 6);
                        editor.apply();

                    }
                    if ((orientationIndex) == 5) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 7);
                        editor.apply();

                    }
                    if ((orientationIndex) == 6) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 8);
                        editor.apply();

                    }
                    if ((orientationIndex) == 7) {
                        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("current", 9);
                        editor.apply();
                    }
                    // Index 0 is excluded because the block above already forced or restored for
                    // it. When "select_button" is 8, a restore here would undo the forced
                    // auto-rotate straight away. Out-of-range indices fall through to restore.
                    try {
                        if (hasWriteSettingPermission()) {
                            if ((orientationIndex) == 6) {
                                forceAutoRotation();
                            } else if ((orientationIndex) != 0) {
                                restoreAccelerometerSetting();
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }


                }
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

                // If addView throws, the exception reaches the outer catch, which skips the
                // bookkeeping and both delayed posts.
                windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                overlayView = inflater.inflate(R.layout.service_layout, null);
                if (overlayView != null) {
                    windowManager.addView(overlayView, layoutParams);
                }

                // Translates "current" into "current_rotation_num" in one editor: 0, 2, 4, 5, 6,
                // 7, 8 and 9 become 0 to 7 in order, so index 3's "current" 5 gives 3. Reading
                // "current" right after the applies above works because apply() updates the
                // in-memory preferences immediately.
                SharedPreferences.Editor editor = prefs.edit();
                if (prefs.getInt("current", 2) == 0) {
                    editor.putInt("current_rotation_num", 0);
                }
                if (prefs.getInt("current", 2) == 2) {
                    editor.putInt("current_rotation_num", 1);
                }
                if (prefs.getInt("current", 2) == 4) {
                    editor.putInt("current_rotation_num", 2);
                }
                if (prefs.getInt("current", 2) == 5) {
                    editor.putInt("current_rotation_num", 3);
                }
                if (prefs.getInt("current", 2) == 6) {
                    editor.putInt("current_rotation_num", 4);
                }
                if (prefs.getInt("current", 2) == 7) {
                    editor.putInt("current_rotation_num", 5);
                }
                if (prefs.getInt("current", 2) == 8) {
                    editor.putInt("current_rotation_num", 6);
                }
                if (prefs.getInt("current", 2) == 9) {
                    editor.putInt("current_rotation_num", 7);
                }
                editor.apply();

                // Clear the switching flag shortly after the overlay has been applied
                new Handler().postDelayed(new RotationServiceStopRunnable(this), 50);

                // Builds the overlay once more after TsunagiService has let go of the old
                // orientation.
                handler.postDelayed(refreshRunnable, 1000);

            }
        }
        }catch(Exception e){e.getStackTrace();}
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method with a null intent. A null intent skips the notification and keeps the previous
        // mode and index.
        return START_STICKY;
    }
}
