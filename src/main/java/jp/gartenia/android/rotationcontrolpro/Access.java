/*
 * Keeps the screen in a chosen orientation by adding an invisible accessibility overlay window
 * whose LayoutParams.screenOrientation carries the wanted mode, and switches that mode per
 * foreground app. onStartCommand builds or removes the overlay from intent extras or the
 * select_button preference. It records the orientation code in current and its index in
 * current_rotation_num. onAccessibilityEvent reacts to window-state changes and looks up the
 * stored index for the new package, a preference keyed by the package name. It then routes that
 * index through applyCurrentRotation or applyChargingRotation, which start helper services or
 * restart this service with the new index. State that must outlive a call lives in the "rotation"
 * SharedPreferences, and prefs must be loaded before any helper that uses it runs.
 */
package jp.gartenia.android.rotationcontrolpro;

import settings.keys.SettingsKeys;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.google.android.material.navigation.strings.NavigationStrings;
import com.google.firebase.datatransport.strings.TransportStrings;

import common.strings.SharedStrings;

import access.SettingsApplyTask;
import util.RotationUtils;

public class Access extends AccessibilityService {
    // region Fields
    private SharedPreferences prefs = null;
    /**
     * The overlay whose window parameters request the orientation; it is reassigned each time
     * onStartCommand adds one and removed on stop_access or onDestroy.
     */
    View overlayView = null;
    WindowManager wm = null;
    /**
     * Built fresh on each non-stop start; its screenOrientation field is the value the overlay
     * requests, set from select_button or the number extra.
     */
    WindowManager.LayoutParams par = null;
    LayoutInflater inflater = null;
    /**
     * Result of update_ov; when false onStartCommand only shows a toast and touches neither the
     * overlay nor the settings.
     */
    boolean overlayAllowed = true;
    /**
     * Read from the app_betsu_tekiyou extra only when an intent is present, so a null intent keeps
     * the previous call's value.
     */
    boolean perApp = false;
    /**
     * Per-app rotation index from the number extra: 0 falls back to select_button, and 1 to 7 map
     * to orientation codes 2 and 4 to 9.
     */
    int num = 0;
    /**
     * Set from stop_access only when an intent arrives; a null intent reuses the previous value.
     */
    boolean exit = false;
    /**
     * Index derived from the charging preference by applyChargingRotation; a code outside the
     * mapped set keeps the last index.
     */
    int charge = 0;
    /**
     * True when the charging rotation was sent for the current switch, which then suppresses
     * applyCurrentRotation.
     */
    boolean charge_duty = false;
    // endregion

    // region Fields - Package/App Tracking
    ActivityInfo currentActivity;
    /**
     * Both start at the same NavigationStrings.testPackage placeholder; lastPackage is only
     * updated when a different package is handled.
     */
    String currentPackage = NavigationStrings.testPackage;
    String lastPackage = NavigationStrings.testPackage;
    /**
     * Index looked up for the foreground package; 0 also stands for a package with no stored
     * value.
     */
    int currentRotationNum = 0;
    /**
     * Index in effect before the current switch; onAccessibilityEvent loads it from
     * current_rotation_num and writes it back after the per-app step.
     */
    int lastRotationNum = 0;
    // endregion
    // ######################################################################
    // region Lifecycle Methods
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loaded here as well as in onAccessibilityEvent; every helper below reads prefs, so it
        // must be set before they run.
        prefs = getSharedPreferences("rotation", Context.MODE_PRIVATE);
        update_ov();
        if (overlayAllowed) {
            try {
                if (canWriteSetting()) {
                    // During a reverse-portrait run the system setting already holds the forced 1,
                    // so the snapshot is skipped to keep the earlier saved value.
                    if (!prefs.getBoolean("reverse_jikkoutyuu", false)) {
                        put_accele();
                    }
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
            try {
                if (intent != null) {
                    exit = intent.getBooleanExtra("stop_access", false);
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
            // A stop request only removes the overlay; no orientation or preference is changed.
            if (exit) {
                try {
                    // wm and overlayView are null until an overlay has been added. The exception this
                    // raises is swallowed.
                    wm.removeView(overlayView);
                } catch (Exception ignored) {
                    ignored.getStackTrace();
                }
            } else {

                // Intent 値取得
                if (intent != null) {
                    try {
                        perApp = intent.getBooleanExtra("app_betsu_tekiyou", false);
                    } catch (Exception ignored) {

                        ignored.getStackTrace();
                    }
                }

                inflater = LayoutInflater.from(this);
                // Wrap-content overlay that takes neither focus nor touches, so it sits over other
                // apps without blocking input; its only effect is the orientation request.
                par = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT
                );

                // Rotation direct
                if (!perApp) {
                    // Each recognised select_button code (default 2) sets the overlay orientation
                    // and is copied to current. Codes not listed, such as 1 or 3, leave
                    // par.screenOrientation at its default and current unchanged.
                    if (prefs.getInt("select_button", 2) == 0) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 0);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 2) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 2);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 4) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 4);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 5) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 5);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 6) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 6);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 7) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 7);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 8) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 8);
                        edit.apply();
                    }
                    if (prefs.getInt("select_button", 2) == 9) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 9);
                        edit.apply();
                    }

                    // Reverse portrait (code 8) forces auto-rotate on through put_true; any other
                    // choice restores the saved auto-rotate value. Both need WRITE_SETTINGS, so
                    // this is skipped without it.
                    try {
                        if (canWriteSetting()) {
                            if (prefs.getInt("select_button", 2) == 8) {
                                put_true();
                            } else {
                                put_false();
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.getStackTrace();
                    }
                }
                // Per-app branch, used when a caller such as applyCurrentRotation passes the index
                // in the number extra.
                if (perApp) {
                    if (intent != null) {
                        try {
                            // A missing extra gives 0, which takes the select_button path just
                            // below.
                            num = intent.getIntExtra("number", 0);
                        } catch (Exception ignored) {
                            ignored.getStackTrace();
                        }
                    }
                    // Index 0 means no per-app choice, so the global select_button setting is
                    // applied exactly as in the non-per-app branch.
                    if (num == 0) {
                        // Rotation direct
                        if (prefs.getInt("select_button", 2) == 0) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 0);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 2) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 2);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 4) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 4);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 5) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 5);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 6) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 6);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 7) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 7);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 8) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 8);
                            edit.apply();
                        }
                        if (prefs.getInt("select_button", 2) == 9) {
                            par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt("current", 9);
                            edit.apply();
                        }

                        try {
                            if (canWriteSetting()) {
                                if (prefs.getInt("select_button", 2) == 8) {
                                    put_true();
                                } else {
                                    put_false();
                                }
                            }
                        } catch (Exception ignored) {
                            ignored.getStackTrace();
                        }
                    }
                    // Indices 1 to 7 map to orientation codes 1→2, 2→4, 3→5, 4→6, 5→7, 6→8, 7→9.
                    // An index outside 0 to 7 sets nothing and leaves current as it was.
                    if (num == 1) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 2);
                        edit.apply();
                    }
                    if (num == 2) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 4);
                        edit.apply();
                    }
                    if (num == 3) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 5);
                        edit.apply();
                    }
                    if (num == 4) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 6);
                        edit.apply();
                    }
                    if (num == 5) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 7);
                        edit.apply();
                    }
                    if (num == 6) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 8);
                        edit.apply();
                    }
                    if (num == 7) {
                        par.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("current", 9);
                        edit.apply();
                    }

                    // Index 6 (reverse portrait, code 8) forces auto-rotate on, and other non-zero
                    // indices restore it. Index 0 is left out because the fallback block above
                    // already handled it.
                    try {
                        if (canWriteSetting()) {
                            if (num == 6) {
                                put_true();
                            } else if (num != 0) {
                                put_false();
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.getStackTrace();
                    }
                }

                // Layout set
                par.gravity = Gravity.START | Gravity.BOTTOM;

                // Add the overlay view
                wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Inflates a blank layout; if it yields null no window is added, but the
                // bookkeeping below still runs.
                overlayView = inflater.inflate(R.layout.blank, null);
                try {
                    if (overlayView != null) {
                        wm.addView(overlayView, par);
                    }
                    // Converts the orientation code in current back to its index for
                    // current_rotation_num, e.g. current 8 gives 6. A code with no match leaves
                    // the stored index untouched.
                    SharedPreferences.Editor edit = prefs.edit();
                    if (prefs.getInt("current", 2) == 0) {
                        edit.putInt("current_rotation_num", 0);
                    }
                    if (prefs.getInt("current", 2) == 2) {
                        edit.putInt("current_rotation_num", 1);
                    }
                    if (prefs.getInt("current", 2) == 4) {
                        edit.putInt("current_rotation_num", 2);
                    }
                    if (prefs.getInt("current", 2) == 5) {
                        edit.putInt("current_rotation_num", 3);
                    }
                    if (prefs.getInt("current", 2) == 6) {
                        edit.putInt("current_rotation_num", 4);
                    }
                    if (prefs.getInt("current", 2) == 7) {
                        edit.putInt("current_rotation_num", 5);
                    }
                    if (prefs.getInt("current", 2) == 8) {
                        edit.putInt("current_rotation_num", 6);
                    }
                    if (prefs.getInt("current", 2) == 9) {
                        edit.putInt("current_rotation_num", 7);
                    }
                    edit.apply();
                    // SettingsApplyTask runs 50 ms later on this thread's looper, after addView
                    // has returned.
                    new Handler().postDelayed(new SettingsApplyTask(this), 50);
                } catch (Exception e) {
                    // Any failure while adding the overlay clears lock, so later switches in
                    // applyCurrentRotation take the RotationService route instead of restarting
                    // this service.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("lock", false);
                    edit.apply();
                    e.getStackTrace();
                }
            }
        } else {
            try {
                // Without overlay permission the service only shows the access_on string as a long
                // toast.
                Toast.makeText(getApplicationContext(), getString(R.string.access_on), Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may deliver a null intent, which the null checks above allow for.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removing the overlay drops its orientation request; if none was ever added, the
            // failure is swallowed.
            wm.removeView(overlayView);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // set the service info
        AccessibilityServiceInfo asi = new AccessibilityServiceInfo();
        // Only window-state changes are delivered, the one event type onAccessibilityEvent acts
        // on.
        asi.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        asi.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        asi.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(asi);
    }

    @Override
    public void onInterrupt() {
        // ここは割り込み（システム動作などで一時的に停止の指示があった時に実行されます。この場合、実行する内容はありません。
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent ev) {
        try {
            if (ev.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

                prefs = getSharedPreferences("rotation", Context.MODE_PRIVATE);
                // All three flags must be true. detect_by_accessibility and dousatyuu default to
                // true, but app_betsu defaults to false, so per-app switching stays off until it
                // is saved.
                if (!prefs.getBoolean("detect_by_accessibility", true) ||
                !prefs.getBoolean("dousatyuu", true) ||
                !prefs.getBoolean("app_betsu", false)) {
                    return;
                }
                CharSequence packageName = ev.getPackageName();
                CharSequence className = ev.getClassName();
                if (packageName == null || className == null) return;

                // Resolving the class as an activity drops events for windows that are not a
                // declared activity of that package, since the lookup returns null for them.
                ComponentName componentName = new ComponentName(packageName.toString(), className.toString());
                currentActivity = getActivityInfoSafe(componentName);
                if (currentActivity == null) return;

                currentPackage = currentActivity.packageName;
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("current_package_name", currentPackage);
                edit.apply();
                // The index survives across events and restarts through current_rotation_num
                // rather than only the field; the per-app step may change lastRotationNum before
                // it is written back below.
                lastRotationNum = prefs.getInt("current_rotation_num", 0);
                if (prefs.getBoolean("per_app_rotation_auto_save", false)) {
                    applyPerAppRotationAutoSave();
                } else {
                    applyPerAppRotation();
                }
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putInt("current_rotation_num", lastRotationNum);
                edit2.apply();
            }
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    /**
     * Applies the stored rotation index when the foreground package changes; a package without its
     * own key counts as index 0. Rotation work runs only when the index changes. An unchanged
     * index only refreshes previous_package_name and the notification.
     */
    private void applyPerAppRotation() {
        // パッケージ名が同じなら何もしない
        if (lastPackage.equals(currentPackage)) {
            return;
        }

        // 実行中状態フラグを解除
        if (prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("app_betsu_jikkoutyuu", false);
            editor.apply();
        }

        // 現在のパッケージ名を保持
        lastPackage = currentPackage;

        // Example: last index 0 and the package stores 5, so tsunagi gets select_button,
        // app_betsu_jikkoutyuu becomes true and applyCurrentRotation sends 5. Stored 0 after last
        // 3 gives tsunagi 5, the flag stays false and the charging check may run.
        if (prefs.contains(currentPackage)) {
            // 設定として保持している場合
            currentRotationNum = prefs.getInt(currentPackage, 0);
            if (lastRotationNum != currentRotationNum) {
                // アプリ別状態を記録
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("previous_package_name", prefs.getString(SharedStrings.currentPackageNameKey, "test"));
                editor.apply();
                // saveTsunagiValue must run before lastRotationNum is overwritten, because it
                // converts the outgoing index.
                saveTsunagiValue();
                lastRotationNum = currentRotationNum;
                if (lastRotationNum != 0) {
                    SharedPreferences.Editor editor1 = prefs.edit();
                    editor1.putBoolean("app_betsu_jikkoutyuu", true);
                    editor1.apply();
                }
                charge_duty = false;
                // The running flag was cleared above and is set only for a non-zero index, so this
                // charging path is reached only when the new index is 0. It also needs a non-zero
                // charging code that differs from current, plus jyuudentyuu. tsunagi is
                // overwritten with current before the charging rotation starts.
                if (!prefs.getBoolean("app_betsu_jikkoutyuu", false) && (prefs.getInt("charging", 0) != 0) && (prefs.getInt("charging", 0) != prefs.getInt("current", 2))) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        charge_duty = true;
                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putInt("tsunagi", prefs.getInt("current", 2));
                        editor2.apply();
                        applyChargingRotation();
                    }
                }
                if (!charge_duty) {
                    applyCurrentRotation();
                }
            } else {
                // アプリ別状態記録のみ実施
                if (!prefs.getString("previous_package_name", "test_pre")
                        .equals(prefs.getString(SharedStrings.currentPackageNameKey, "test"))) {
                    // Index unchanged: only the previous package name is refreshed, and
                    // NotifiService gets the same index.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("previous_package_name", prefs.getString(SharedStrings.currentPackageNameKey, "test"));
                    editor.apply();
                    RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", currentRotationNum);
                }
            }
        } else {
            // 設定として保持していない場合
            currentRotationNum = 0;
            // Work is done only when leaving a non-zero index, e.g. going from 6 to this package
            // saves tsunagi 8 first, then applies index 0 or the charging rotation.
            if (lastRotationNum != 0) {
                // アプリ別状態を記録
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putString("previous_package_name", prefs.getString(SharedStrings.currentPackageNameKey, "test"));
                editor1.apply();
                saveTsunagiValue();
                lastRotationNum = currentRotationNum;
                charge_duty = false;
                if (!prefs.getBoolean("app_betsu_jikkoutyuu", false) && (prefs.getInt("charging", 0) != 0) && (prefs.getInt("charging", 0) != prefs.getInt("current", 2))) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        charge_duty = true;
                        SharedPreferences.Editor editor3 = prefs.edit();
                        editor3.putInt("tsunagi", prefs.getInt("current", 2));
                        editor3.apply();
                        applyChargingRotation();
                    }
                }
                if (!charge_duty) {
                    applyCurrentRotation();
                }
            } else {
                // ステータスに変化がなければ、アプリ別状態の記録のみ実施
                if (!prefs.getString("previous_package_name", "test_pre")
                        .equals(prefs.getString(SharedStrings.currentPackageNameKey, "test"))) {
                    // アプリ別状態を記録
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("previous_package_name", prefs.getString(SharedStrings.currentPackageNameKey, "test"));
                    editor.apply();
                    RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", currentRotationNum);
                }
            }
        }
    }

    /**
     * Variant used when per_app_rotation_auto_save is on. Returning to the same package reloads
     * lastRotationNum from that package's stored index, so onAccessibilityEvent writes it into
     * current_rotation_num. A package with no stored value only clears the running flag and
     * becomes lastPackage, with no rotation sent.
     */
    private void applyPerAppRotationAutoSave() {
        // 現在のパッケージ情報を保存
        SharedPreferences.Editor edit5 = prefs.edit();
        edit5.putString("current_app_name", currentPackage);
        edit5.apply();
        if (lastPackage.equals(currentPackage)) {
            // パッケージ名が同じ場合に現在のステータスを記録
            if (prefs.contains(currentPackage)) {
                lastRotationNum = prefs.getInt(currentPackage, 0);
            }
        } else {
            // 実行中状態フラグを解除
            if (prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                SharedPreferences.Editor editor6 = prefs.edit();
                editor6.putBoolean("app_betsu_jikkoutyuu", false);
                editor6.apply();
            }
            lastPackage = currentPackage;

            if (prefs.contains(currentPackage)) {
                currentRotationNum = prefs.getInt(currentPackage, 0);
                // A stored index of 0 also resets select_button to 0, so later global applications
                // in onStartCommand use the unspecified orientation.
                if (currentRotationNum == 0) {
                    SharedPreferences.Editor edit6 = prefs.edit();
                    edit6.putInt("select_button", 0);
                    edit6.apply();
                }
                if (lastRotationNum != currentRotationNum) {
                    SharedPreferences.Editor edit7 = prefs.edit();
                    // This reads the literal current_package_name key written in
                    // onAccessibilityEvent, not SharedStrings.currentPackageNameKey.
                    edit7.putString("previous_package_name", prefs.getString("current_package_name", "test"));
                    edit7.apply();
                    saveTsunagiValue();
                    lastRotationNum = currentRotationNum;
                    if (lastRotationNum != 0) {
                        SharedPreferences.Editor editor8 = prefs.edit();
                        editor8.putBoolean("app_betsu_jikkoutyuu", true);
                        editor8.apply();
                    }
                    charge_duty = false;
                    // As in applyPerAppRotation, this is reachable only when the new index is 0.
                    if (!prefs.getBoolean("app_betsu_jikkoutyuu", false) && (prefs.getInt("charging", 0) != 0) && (prefs.getInt("charging", 0) != prefs.getInt("current", 2))) {
                        if (prefs.getBoolean("jyuudentyuu", false)) {
                            charge_duty = true;
                            SharedPreferences.Editor edit8 = prefs.edit();
                            edit8.putInt("tsunagi", prefs.getInt("current", 2));
                            edit8.apply();
                            applyChargingRotation();
                        }
                    }
                    if (!charge_duty) {
                        applyCurrentRotation();
                    }
                } else {
                    // 状態は変化なし、アプリ状態のみ記録
                    if (!prefs.getString("previous_package_name", "test_pre")
                            .equals(prefs.getString("current_package_name", "test"))) {
                        SharedPreferences.Editor edit8 = prefs.edit();
                        edit8.putString("previous_package_name", prefs.getString("current_package_name", "test"));
                        edit8.apply();
                        // The extra name here is NavigationStrings.manualModeKey rather than
                        // app_betsu_tekiyou.
                        RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", NavigationStrings.manualModeKey, true, "number", currentRotationNum);
                    }
                }
            }
        }
    }
// endregion

// ######################################################################
// region Utility Methods
    public static void endSwitching(Access access) {
        // Static hook for code holding an instance. prefs must already have been loaded by
        // onStartCommand or an accessibility event, or prefs.edit() throws NullPointerException.
        access.clearKirikaetyuu();
    }

    private void clearKirikaetyuu() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("kirikaetyuu", false);
        edit.apply();
    }

    private boolean canWriteSetting() {
        // True when the app holds WRITE_SETTINGS, which every Settings.System.putInt below
        // requires.
        return Settings.System.canWrite(this);
    }

    private ActivityInfo getActivityInfoSafe(ComponentName componentName) {
        try {
            // Flags 0 requests no extra metadata; a component the package manager does not know
            // gives null instead of an exception.
            return getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void update_ov() {
        try {
            // If the check throws, overlayAllowed keeps its earlier value, which starts as true.
            overlayAllowed = Settings.canDrawOverlays(this);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }
    // endregion

// ######################################################################
// region Rotation Control Methods
    public void applyCurrentRotation() {
        // Delivers currentRotationNum by one of two routes chosen by lock. Without lock,
        // RotationService receives the index. With lock, this service is told to stop, removing
        // the overlay, and restarted with app_betsu_tekiyou and the index so onStartCommand
        // rebuilds it. NotifiService is updated either way.
        try {
            RotationUtils.startServiceByName(this, ".rotation2.TsunagiService");
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }

        // The stop intent is sent first so the old overlay is removed before the restart below
        // adds a new one; both are start commands to this service, queued in that order.
        if (prefs.getBoolean("lock", false)) {
            try {
                Intent intent = new Intent(getApplicationContext(), Access.class);
                intent.putExtra("stop_access", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        if (!prefs.getBoolean("lock", false)) {
            // The extra name is TransportStrings.manualModeKey, not the literal app_betsu_tekiyou
            // used for NotifiService below.
            RotationUtils.startServiceWithExtras(this, ".rotation2.RotationService", TransportStrings.manualModeKey, true, "number", currentRotationNum);
        } else {
            Intent intent = new Intent(getApplicationContext(), Access.class);
            intent.putExtra("app_betsu_tekiyou", true);
            intent.putExtra("number", currentRotationNum);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
        }
        RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", currentRotationNum);
    }

    /**
     * Forces auto-rotate on for reverse portrait and sets reverse_jikkoutyuu, which onStartCommand
     * checks before snapshotting and put_false clears.
     */
    private void put_true() {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            // The current auto-rotate value is saved before it is forced to 1, so put_false can
            // write it back later. While reverse_jikkoutyuu is set, the setting already holds the
            // forced 1, so the saved value is kept.
            if (!prefs.getBoolean("reverse_jikkoutyuu", false)) {
                edit.putInt("accelerometer_rotation", Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
            }
            edit.putBoolean("reverse_jikkoutyuu", true);
            edit.apply();
            // Writing the system setting needs WRITE_SETTINGS; the callers check canWriteSetting
            // first, and any failure here is swallowed.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    /**
     * Snapshots the system auto-rotate value, 0 if unset, into the accelerometer_rotation
     * preference; onStartCommand calls it only outside a reverse-portrait run.
     */
    private void put_accele() {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("accelerometer_rotation", Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
            edit.apply();
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    /**
     * Ends a reverse-portrait run by clearing the flag, then writing the auto-rotate system
     * setting from the preference stored under the SettingsKeys name, defaulting to 0. The two
     * steps sit in separate try blocks, so a failed flag write does not stop the restore.
     */
    private void put_false() {
        String re_rotation = SettingsKeys.ACCELEROMETER_ROTATION;
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("reverse_jikkoutyuu", false);
            edit.apply();
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
        try {
            Settings.System.putInt(getContentResolver(), re_rotation, prefs.getInt(re_rotation, 0));
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    /**
     * Maps the charging orientation code to an index, the inverse of saveTsunagiValue, e.g.
     * charging 7 gives charge 5 and 2 gives 1. It then dispatches charge the same way
     * applyCurrentRotation dispatches currentRotationNum.
     */
    public void applyChargingRotation() {
        // Map the charging rotation value to its per-app rotation number
        if (prefs.getInt("charging", 0) == 0) {
            charge = 0;
        }
        if (prefs.getInt("charging", 0) == 2) {
            charge = 1;
        }
        if (prefs.getInt("charging", 0) == 4) {
            charge = 2;
        }
        if (prefs.getInt("charging", 0) == 5) {
            charge = 3;
        }
        if (prefs.getInt("charging", 0) == 6) {
            charge = 4;
        }
        if (prefs.getInt("charging", 0) == 7) {
            charge = 5;
        }
        if (prefs.getInt("charging", 0) == 8) {
            charge = 6;
        }
        if (prefs.getInt("charging", 0) == 9) {
            charge = 7;
        }

        try {
            RotationUtils.startServiceByName(this, ".rotation2.TsunagiService");
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }

        if (prefs.getBoolean("lock", false)) {
            try {
                Intent intent = new Intent(getApplicationContext(), Access.class);
                intent.putExtra("stop_access", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // Unlike applyCurrentRotation, RotationService gets the literal app_betsu_tekiyou extra
        // name here.
        if (!prefs.getBoolean("lock", false)) {
            RotationUtils.startServiceWithExtras(this, ".rotation2.RotationService", "app_betsu_tekiyou", true, "number", charge);
        } else {
            Intent intent = new Intent(getApplicationContext(), Access.class);
            intent.putExtra("app_betsu_tekiyou", true);
            intent.putExtra("number", charge);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
        }
        RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", charge);
    }

    /**
     * Converts the outgoing index lastRotationNum back to an orientation code in tsunagi (1→2, 2→4
     * up to 7→9), e.g. 3 gives 5. Index 0 has no fixed code, so the global select_button choice
     * (default 2) is stored. An index outside 0 to 7 writes nothing.
     */
    public void saveTsunagiValue() {
        // Store the rotation value matching the previous per-app rotation number
        if (lastRotationNum == 0) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", prefs.getInt("select_button", 2));
            edit.apply();
        }
        if (lastRotationNum == 1) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 2);
            edit.apply();
        }
        if (lastRotationNum == 2) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 4);
            edit.apply();
        }
        if (lastRotationNum == 3) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 5);
            edit.apply();
        }
        if (lastRotationNum == 4) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 6);
            edit.apply();
        }
        if (lastRotationNum == 5) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 7);
            edit.apply();
        }
        if (lastRotationNum == 6) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 8);
            edit.apply();
        }
        if (lastRotationNum == 7) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tsunagi", 9);
            edit.apply();
        }
    }
    // endregion
}
