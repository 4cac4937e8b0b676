/*
 * Performs one detection pass of DetectService per Timer tick, moved onto the service's handler
 * thread. If RotationUtils reports the service as disabled, it stops the rotation and notification
 * services and returns. Otherwise it may clear "lock" when the access permission is missing. With
 * per-app mode on, it finds the app in front ("lock_screen" while locked with "lock" on), and on a
 * change it loads current_rotation_num, runs one of the service's two switch methods and saves the
 * number back.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.content.SharedPreferences;

import androidx.appcompat.widget.strings.AppCompatStrings;

import permission.PermissionHelper;
import util.RotationUtils;

import java.util.TimerTask;

class DetectTask extends TimerTask {

    /**
     * Owner whose fields and preferences each pass reads and changes.
     */
    final DetectService service;

    public DetectTask(DetectService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Posting to the handler moves the work off the Timer thread, so it runs on the thread
        // that created the handler.
        service.handler.post(() -> detect());
    }

    private void detect() {
        try {
            boolean serviceEnabled = RotationUtils.isServiceEnabled(service.getApplicationContext());
            if (!serviceEnabled) {
                if (RotationUtils.isServiceRunning(service.getApplicationContext(), "rotation2.RotationService")) {
                    RotationUtils.stopServiceByName(service.getApplicationContext(), ".rotation2.RotationService");
                }
                if (RotationUtils.isServiceRunning(service.getApplicationContext(), "rotation2.NotifiService")) {
                    RotationUtils.stopServiceByName(service.getApplicationContext(), ".rotation2.NotifiService");
                }
                return;
            }
            // While "lock_user_hojyo_mati" is set, "lock" is left as it is even without the access
            // permission.
            boolean lockAssistPending = DetectService.getPrefs(service).getBoolean("lock_user_hojyo_mati", false);
            if (!lockAssistPending) {
                if (DetectService.getPrefs(service).getBoolean("lock", false)) {
                    if (!PermissionHelper.hasAccessPermission(service.getApplicationContext(), "jp.gartenia.android.rotationcontrolpro")) {
                        SharedPreferences.Editor edit_lock = DetectService.getPrefs(service).edit();
                        edit_lock.putBoolean("lock", false);
                        edit_lock.apply();
                    }
                }
            }
            // With the per-app key off, nothing below runs and no rotation changes.
            if (DetectService.getPrefs(service).getBoolean(  AppCompatStrings.perAppKey, false)) {
                // A locked keyguard with "lock" on is treated as the app "lock_screen" and handled
                // once per entry; the usage query is skipped while locked.
                if (DetectService.getPrefs(service).getBoolean("lock", false) && RotationUtils.isKeyguardLocked(service.getApplicationContext())) {
                    service.foregroundPackage = "lock_screen";
                    if (!"lock_screen".equals(service.lastForegroundPackage)) {
                        SharedPreferences.Editor edit_current = DetectService.getPrefs(service).edit();
                        edit_current.putString("current_package_name", service.foregroundPackage);
                        edit_current.apply();
                        service.currentAppName = service.lastForegroundPackage = service.foregroundPackage;
                        // Loaded before the switch and saved after it, so the switch method starts
                        // and ends with the persisted value.
                        service.currentRotationNum = DetectService.getPrefs(service).getInt("current_rotation_num", 0);
                        if (DetectService.getPrefs(service).getBoolean("per_app_rotation_auto_save", false)) {
                            DetectService.switchAppRotationSaved(service);
                        } 
						else {
                            DetectService.switchAppRotation(service);
                        }
                        SharedPreferences.Editor editor4 = DetectService.getPrefs(service).edit();
                        editor4.putInt("current_rotation_num", service.currentRotationNum);
                        editor4.apply();
                    }
                    return;
                }
                service.foregroundPackage = service.getForegroundPackage();
                // Acts only on a change; an unchanged package from getForegroundPackage does
                // nothing.
                if (!service.foregroundPackage.equals(service.lastForegroundPackage)) {
                    try {
                        // Remember the app that was shown before the home screen came up
                        if (service.homeLaunched) {
                            service.homeLaunched = false;
                            // Home itself is never recorded as the app before home.
                            if (!service.lastForegroundPackage.equals(service.homePackage)) {
                                service.packageBeforeHome = service.lastForegroundPackage;
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    SharedPreferences.Editor edit_current = DetectService.getPrefs(service).edit();
                    edit_current.putString("current_package_name", service.foregroundPackage);
                    edit_current.apply();
                    // currentAppName and foregroundPackage are set to the same value before the
                    // switch method reads them.
                    service.currentAppName = service.lastForegroundPackage = service.foregroundPackage;
                    service.currentRotationNum = DetectService.getPrefs(service).getInt("current_rotation_num", 0);
                    // "per_app_rotation_auto_save" selects onAppNameChange, which also writes zero
                    // entries for unmapped apps; otherwise onAppSwitch runs.
                    if (DetectService.getPrefs(service).getBoolean("per_app_rotation_auto_save", false)) {
                        DetectService.switchAppRotationSaved(service);
                    } 
					else {
                        DetectService.switchAppRotation(service);
                    }
                    SharedPreferences.Editor editor4 = DetectService.getPrefs(service).edit();
                    editor4.putInt("current_rotation_num", service.currentRotationNum);
                    editor4.apply();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
