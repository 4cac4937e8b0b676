/*
 * Runs as a started foreground service that, while enabled, polls for the app in front every 500
 * ms and applies a rotation number stored for that app in the "rotation" preferences.
 * onStartCommand reads the preferences and then takes one of two paths: it tears polling down, or
 * it registers a screen on/off receiver, resolves the home app and starts a Timer whose DetectTask
 * posts each check to handler. DetectTask reads and writes this class's package, app-name and
 * rotation fields, then calls onAppSwitch or onAppNameChange. Those choose between the per-app and
 * the charging rotation and pass the chosen number to other services through RotationUtils or
 * Access. prefs is assigned only in onStartCommand, so every detection path depends on it having
 * run first.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import androidx.recyclerview.widget.keys.RecyclerViewKeys;

import com.google.android.gms.common.internal.constants.messages.MessageConstants;
import com.google.android.material.navigation.strings.NavigationStrings;
import com.google.firebase.ktx.strings.KtxStrings;

import java.util.Timer;

import jp.gartenia.android.rotationcontrolpro.Access;

import app.rotation.listeners.CallbackBroadcastReceiver;
import app.rotation.listeners.ToggleCallback;
import app.rotation.listeners.DetectServiceForeground;

import util.RotationUtils;

/**
 * ToggleCallback supplies onEnabled and onDisabled, which start and stop polling independently of
 * onStartCommand.
 */
public class DetectService extends Service implements ToggleCallback {

	/**
	 * Null means no polling is running; each start site checks for null first, so at most one
	 * Timer is kept here.
	 */
	Timer timer;
	/**
	 * Created by startTimer on the thread that calls it; DetectTask posts each check here, so the
	 * field updates below run on that thread rather than on the Timer thread.
	 */
	Handler handler;
	CallbackBroadcastReceiver screenReceiver;
	private SharedPreferences prefs = null;
	/**
	 * Starting both at "test" means the first real package returned differs from
	 * lastForegroundPackage and is handled as a switch.
	 */
	String foregroundPackage = "test";
	String lastForegroundPackage = "test";
	String homePackage = "test";
	/**
	 * Set during a switch when the charging rotation is applied in place of the per-app one, which
	 * then suppresses applyAppRotation.
	 */
	boolean chargingActive = false;
	/**
	 * Rotation number in effect, 0 to 7 as mapped in saveTsunagiForRotation; DetectTask reloads it
	 * from "current_rotation_num" before each switch and writes it back after.
	 */
	int currentRotationNum = 0;
	String currentAppName = "test";
	String lastAppName = "test";
	/**
	 * Per-app number read from the preference whose key is the app's package name, or 0 when no
	 * such key exists.
	 */
	int appRotationNum = 0;
	int chargingRotationNum = 0;
	/**
	 * Filled by DetectTask when homeLaunched is set, and returned by getForegroundPackage when
	 * only the home app left the foreground.
	 */
	String packageBeforeHome = "test";
	boolean homeLaunched = false;
	/**
	 * Static, so it is shared by every instance; onDisabled clears it, which keeps onStartCommand
	 * from starting the timer.
	 */
	static boolean detecting = true;

	/**
	 * Static accessors through which DetectTask reaches prefs and the two private switch methods.
	 */
	static SharedPreferences getPrefs(DetectService service) {
		return service.prefs;
	}

	static void switchAppRotation(DetectService service) {
		service.onAppSwitch();
	}

	static void switchAppRotationSaved(DetectService service) {
		service.onAppNameChange();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null leaves the service start-only; clients cannot bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		detecting = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver may be null or already unregistered, so the exception is caught and
		// teardown goes on to cancel the timer.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.getStackTrace();
		}
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A sticky restart delivers a null intent, and then the foreground call is skipped.
			if (intent != null) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					// From API 34 on, the compat helper is used with an extra argument of 1 << 30;
					// older versions use the two-argument startForeground with the same id and
					// notification.
					DetectServiceForeground.startForegroundCompat(DetectService.this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), 1 << 30);
				} else {
					this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
				}
			}
			prefs = getSharedPreferences("rotation", Context.MODE_PRIVATE);
			// "detect_by_accessibility" defaults to true, so polling runs only when that
			// preference is stored as false and no "stopservice" extra is sent.
			if ((intent != null && intent.getBooleanExtra("stopservice", false)) || prefs.getBoolean("detect_by_accessibility", true)) {
				try {
					if (screenReceiver != null) {
						unregisterReceiver(screenReceiver);
						screenReceiver = null;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				try {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				try {
					// The null check keeps repeated start commands from registering twice; one
					// receiver instance is registered under both the screen-on and the screen-off
					// filter.
					if (screenReceiver == null) {
						screenReceiver = new CallbackBroadcastReceiver(DetectService.this);
						IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
						registerReceiver(screenReceiver, screenOnFilter);
						IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
						registerReceiver(screenReceiver, screenOffFilter);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				try {
					// Detects home
					PackageManager packageManager = getPackageManager();
					Intent intenttohome = new Intent(Intent.ACTION_MAIN);
					intenttohome.addCategory(Intent.CATEGORY_HOME);
					// resolveActivity can return null when no default home activity resolves, and
					// then homePackage keeps its previous value.
					ResolveInfo resolveInfo = packageManager.resolveActivity(intenttohome, PackageManager.MATCH_DEFAULT_ONLY);
					if (resolveInfo != null) {
						homePackage = resolveInfo.activityInfo.packageName;
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
				// The timer starts only while detecting is set and none is running, so a start
				// command after onDisabled does not resume polling.
				if (detecting) {
						if (timer == null) {
							startTimer();
						}
					}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		// START_STICKY asks the system to recreate the service after it is killed, with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public void onEnabled() {
		// Sets detecting before starting, so later start commands also keep the timer running.
		detecting = true;
		try {
			if (timer == null) {
				startTimer();
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	@Override
	public void onDisabled() {
		// Cancels the Timer and clears the field so a later onEnabled or start command can create
		// a new one.
		detecting = false;
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public void startTimer() {
		try {
			// Timer.schedule with a period runs DetectTask with fixed delay: first at once, then
			// about every 500 ms after the previous run.
			handler = new Handler();
            timer = new Timer();
            timer.schedule(new DetectTask(this), 0, 500);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
	/**
	 * Scans usage events from the last 2000 ms and keeps the last package moved to the foreground
	 * and the last moved to the background. Example: the window shows only home coming forward, so
	 * homeLaunched is set and home is returned. The window shows only home going back, so
	 * packageBeforeHome is returned. There are no events, so lastForegroundPackage is returned and
	 * DetectTask sees no change. Each event stays in the window for about four polls, which does
	 * no harm because DetectTask acts only on a change.
	 */
	public String getForegroundPackage() {
		UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
		final long endTime = System.currentTimeMillis();
		final long beginTime = endTime - 2000; 
		String result = null;
		String resultBack = null;
		final UsageEvents usageEvents = usm.queryEvents(beginTime, endTime);
		if (usageEvents != null) {
			while (usageEvents.hasNextEvent()) {
				try {
					// A fresh Event object is filled on each pass of the loop.
					UsageEvents.Event useEvent = new UsageEvents.Event();
					usageEvents.getNextEvent(useEvent);
					int eventType = useEvent.getEventType();
					if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
						result = useEvent.getPackageName();
					}
					if (eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
						resultBack = useEvent.getPackageName();
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}
		try {
			// homeLaunched is only set here; DetectTask clears it when it records
			// packageBeforeHome.
			if (result != null && result.equals(homePackage) && resultBack == null) {
				homeLaunched = true;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		try {
			// Only the home app went to the background: report the app that was shown before home
			if (resultBack != null && resultBack.equals(homePackage) && result == null) {
				return packageBeforeHome;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		if (result == null) {
			return lastForegroundPackage;
		}
		return result;
	}

	public void applyAppRotation() {
		try {
			// The start-service call runs before the rotation is dispatched, and a failure there
			// does not stop the dispatch below.
			RotationUtils.startServiceByName(DetectService.this, RecyclerViewKeys.TSUNAGI_SERVICE);
		} catch (Exception e) {
			e.getStackTrace();
		}
		// With "lock" on, Access is sent a stop_access start before the start that carries the
		// number; with it off, RotationService gets the number, but only when isServiceEnabled is
		// true.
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
			if (RotationUtils.isServiceEnabled(this)) {
				RotationUtils.startServiceWithExtras(this, ".rotation2.RotationService", "app_betsu_tekiyou", true, "number", appRotationNum);
			}
		} else {
			Intent intent = new Intent(getApplicationContext(), Access.class);
			intent.putExtra(KtxStrings.manualModeKey, true);
			intent.putExtra("number", appRotationNum);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(intent);
		}
		// The notification service gets the same number whether or not "lock" is on, again only
		// when isServiceEnabled is true.
		if (RotationUtils.isServiceEnabled(this)) { 	
			RotationUtils.startServiceWithExtras(this, MessageConstants.notifServiceSuffix, "app_betsu_tekiyou", true, "number", appRotationNum);
		}
	}

	/**
	 * Maps the "charging" code to a rotation number: 0→0, 2→1, 4→2, 5→3, 6→4, 7→5, 8→6, 9→7. For
	 * example, a code of 6 gives 4. Other codes leave chargingRotationNum unchanged. The dispatch
	 * that follows mirrors applyAppRotation, except that Access gets "app_betsu_tekiyou" as the
	 * flag key.
	 */
	public void applyChargingRotation() {
		if (prefs.getInt("charging", 0) == 0) {
			chargingRotationNum = 0;
		}
		if (prefs.getInt("charging", 0) == 2) {
			chargingRotationNum = 1;
		}
		if (prefs.getInt("charging", 0) == 4) {
			chargingRotationNum = 2;
		}
		if (prefs.getInt("charging", 0) == 5) {
			chargingRotationNum = 3;
		}
		if (prefs.getInt("charging", 0) == 6) {
			chargingRotationNum = 4;
		}
		if (prefs.getInt("charging", 0) == 7) {
			chargingRotationNum = 5;
		}
		if (prefs.getInt("charging", 0) == 8) {
			chargingRotationNum = 6;
		}
		if (prefs.getInt("charging", 0) == 9) {
			chargingRotationNum = 7;
		}
		try {
			RotationUtils.startServiceByName(DetectService.this, ".rotation2.TsunagiService");
		} catch (Exception e) {
			e.getStackTrace();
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
		if (!prefs.getBoolean("lock", false)) {
			if (RotationUtils.isServiceEnabled(this)) {
				RotationUtils.startServiceWithExtras(this, ".rotation2.RotationService", "app_betsu_tekiyou", true, "number", chargingRotationNum);
			}
		} else {
			Intent intent = new Intent(getApplicationContext(), Access.class);
			intent.putExtra("app_betsu_tekiyou", true);
			intent.putExtra("number", chargingRotationNum);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startService(intent);
		}
		if (RotationUtils.isServiceEnabled(this)) { 	
			RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", chargingRotationNum);
		}
	}

	/**
	 * Stores into "tsunagi" the code for currentRotationNum, the reverse of the map in
	 * applyChargingRotation: 0 copies "select_button" (default 2), and 1 to 7 become 2, 4, 5, 6,
	 * 7, 8, 9. Callers run it before overwriting currentRotationNum, so the outgoing rotation is
	 * saved. Values outside 0 to 7 write nothing.
	 */
	public void saveTsunagiForRotation() {
		if (currentRotationNum == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", prefs.getInt("select_button", 2));
			editor.apply();
		}
		if (currentRotationNum == 1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 2);
			editor.apply();
		}
		if (currentRotationNum == 2) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 4);
			editor.apply();
		}
		if (currentRotationNum == 3) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 5);
			editor.apply();
		}
		if (currentRotationNum == 4) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 6);
			editor.apply();
		}
		if (currentRotationNum == 5) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 7);
			editor.apply();
		}
		if (currentRotationNum == 6) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 8);
			editor.apply();
		}
		if (currentRotationNum == 7) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("tsunagi", 9);
			editor.apply();
		}
	}

	/**
	 * Acts only when the app name differs from lastAppName. For example, app A is mapped to 3
	 * while current is 0: "tsunagi" is saved from "select_button", current becomes 3,
	 * "app_betsu_jikkoutyuu" is set, the charging check is skipped and applyAppRotation sends 3.
	 */
	private void onAppSwitch() {
		if (!lastAppName.equals(currentAppName)) {
			// The flag is cleared first, so after this step it is true only when the new number is
			// nonzero.
			if (prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("app_betsu_jikkoutyuu", false);
				editor.apply();
			}
			lastAppName = currentAppName;
			if (prefs.contains(currentAppName)) {
				appRotationNum = prefs.getInt(currentAppName, 0);
				if (currentRotationNum != appRotationNum) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("previous_package_name", prefs.getString("current_package_name", "test"));
					editor.apply();
					saveTsunagiForRotation();	
					currentRotationNum = appRotationNum;
					if (currentRotationNum != 0) {
						SharedPreferences.Editor editor2 = prefs.edit();
						editor2.putBoolean("app_betsu_jikkoutyuu", true);
						editor2.apply();
					}
					chargingActive = false;
					// The charging path can run only when the new number is 0; it also needs a
					// nonzero "charging" code different from "current" (default 2) and
					// "jyuudentyuu" set.
					if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) { 
						if (prefs.getInt("charging", 0) != 0 && prefs.getInt("charging", 0) != prefs.getInt("current", 2)) {
							if (prefs.getBoolean("jyuudentyuu", false)) {
								chargingActive = true;
								SharedPreferences.Editor editor2 = prefs.edit();
								// "tsunagi" is overwritten with "current" here, replacing the
								// value saveTsunagiForRotation just wrote.
								editor2.putInt("tsunagi", prefs.getInt("current", 2));
								editor2.apply();
								applyChargingRotation();
							}
						}
					}
					if (!chargingActive) {
						applyAppRotation();
					}
				} 
				else {
					// The number is unchanged, so only the notification service is told, and only
					// once per change of "current_package_name".
					if (!prefs.getString("previous_package_name", "test_pre").equals(prefs.getString("current_package_name", "test"))) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("previous_package_name", prefs.getString("current_package_name", "test"));
						editor.apply();
						if (RotationUtils.isServiceEnabled(this)) {
							RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", appRotationNum);
						}
					}
				}
			} 
			else { 
				// Unmapped apps use 0, and the flag stays clear here, so the charging rotation may
				// take over.
				appRotationNum = 0;
				if (currentRotationNum != appRotationNum) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("previous_package_name", prefs.getString("current_package_name", "test"));
					editor.apply();
					saveTsunagiForRotation(); 	
					currentRotationNum = appRotationNum;
					chargingActive = false;
					if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
						if (prefs.getInt("charging", 0) != 0 && prefs.getInt("charging", 0) != prefs.getInt("current", 2)) {
							if (prefs.getBoolean("jyuudentyuu", false)) {
								chargingActive = true;
								SharedPreferences.Editor editor2 = prefs.edit();
								editor2.putInt("tsunagi", prefs.getInt("current", 2));
								editor2.apply();
								applyChargingRotation();
							}
						}
					}
					if (!chargingActive) {
						applyAppRotation();
					}
				} 
				else {
					if (!prefs.getString("previous_package_name", "test_pre").equals(prefs.getString("current_package_name", "test"))) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("previous_package_name", prefs.getString("current_package_name", "test"));
						editor.apply();
						if (RotationUtils.isServiceEnabled(this)) {
							RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", appRotationNum);
						}
					}
				}
			}
		}
	}

	/**
	 * Variant of onAppSwitch that records "current_app_name" on every call and stores an entry of
	 * 0 for an unmapped app. The key used is foregroundPackage, which DetectTask sets to the same
	 * value as currentAppName before calling.
	 */
	private void onAppNameChange() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("current_app_name", currentAppName);
		editor.apply();
		if (!lastAppName.equals(currentAppName)) {
			if (prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
				SharedPreferences.Editor editor2 = prefs.edit();
				editor2.putBoolean("app_betsu_jikkoutyuu", false);
				editor2.apply();
			}
			lastAppName = currentAppName;
			if (prefs.contains(currentAppName)) {
				appRotationNum = prefs.getInt(currentAppName, 0);
			} 
			else {
				appRotationNum = 0;
				SharedPreferences.Editor editor2 = prefs.edit();
				editor2.putInt(foregroundPackage, 0);
				editor2.apply();
			}
			// "select_button" is reset to 0 for apps with no rotation before any save step below.
			if (appRotationNum == 0) {
				SharedPreferences.Editor editor2 = prefs.edit();
				editor2.putInt("select_button", 0);
				editor2.apply();
			}
			if (currentRotationNum != appRotationNum) {
				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putString("previous_package_name", prefs.getString("current_package_name", NavigationStrings.testPackage));
				editor3.apply();
				saveTsunagiForRotation();
				currentRotationNum = appRotationNum;
				if (currentRotationNum != 0) {
					SharedPreferences.Editor edit_current = prefs.edit();
					edit_current.putBoolean("app_betsu_jikkoutyuu", true);
					edit_current.apply();
				}
				chargingActive = false;
				if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
					if (prefs.getInt("charging", 0) != 0 && prefs.getInt("charging", 0) != prefs.getInt("current", 2)) {
						if (prefs.getBoolean("jyuudentyuu", false)) {
							chargingActive = true;
							SharedPreferences.Editor editor2 = prefs.edit();
							editor2.putInt("tsunagi", prefs.getInt("current", 2));
							editor2.apply();
							applyChargingRotation();
						}
					}
				}
				if (!chargingActive) {
					applyAppRotation();
				}
			} 
			else {
				if (!prefs.getString("previous_package_name", "test_pre").equals(prefs.getString("current_package_name", NavigationStrings.testPackage))) {
					SharedPreferences.Editor editor3 = prefs.edit();
					editor3.putString("previous_package_name", prefs.getString("current_package_name", NavigationStrings.testPackage));
					editor3.apply();
					if (RotationUtils.isServiceEnabled(this)) {
						RotationUtils.startServiceWithExtras(this, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", appRotationNum);
					}
				}
			}
		} 
		else {
			// For the same app, currentRotationNum is refreshed from its stored value, and
			// DetectTask then writes that value back to "current_rotation_num".
			if (prefs.contains(currentAppName)) {
				currentRotationNum = prefs.getInt(currentAppName, 0);
			}
		}
	}
}
