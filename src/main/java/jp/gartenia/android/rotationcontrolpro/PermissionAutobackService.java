/*
 * Keeps a foreground service running while the user grants a permission in system settings, then
 * brings them back to MainActivityNew. onStartCommand reads the "system", "overlay",
 * "detect_by_accessibility" and "save" extras and starts one of four pollers. Each poller is a
 * Timer that fires every 700 ms and posts its check onto a Handler bound to the thread that
 * started it. When a check passes, the poller cancels and clears pollTimer and opens
 * MainActivityNew. The accessibility and usage-stats pollers also stop the service and, with
 * "save", set "app_betsu" and "syokai_permission_ok_zumi". onDestroy cancels any timer still
 * running.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;

import androidx.core.app.NotificationCompat;

import permission.PermissionHelper;

public class PermissionAutobackService extends Service {

	//変数の初期化
	private SharedPreferences prefs;
	Timer pollTimer;
	Handler handler;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent settingsIntent;
	String channelId = "my_channel_id_0111111";
	boolean pendingCheck;
	public PermissionAutobackService()
	{
		prefs = null;
		pollTimer = null;
		notificationManager = null;
		notificationBuilder = null;
		settingsIntent = null;
		pendingCheck = false;
	}

	/**
	 * These defaults are overwritten from the start intent's extras on every onStartCommand.
	 */
	boolean overlayMode = false; //オーバーレイモード？
	boolean detectByAccessibility = true;
	boolean saveSettings = false;
	boolean systemMode = false;

	//システムの権限チェック
	private boolean canWriteSettings() {
		// Before API 23 there is no runtime grant for writing system settings, so this reports
		// true.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			return Settings.System.canWrite(this);
		}
		else
		{
			return true;
		}
	}
	//使用状況権限チェック
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	public boolean hasUsageStatsPermission() {
		AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		// Only MODE_ALLOWED counts as granted; every other mode, including MODE_DEFAULT, returns
		// false.
		int mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(),getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}
	public void startForegroundNotice()
	{
		//通知を表示
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.ff2),
					NotificationManager.IMPORTANCE_MIN);
			channel.setDescription(getString(R.string.ff3));
			channel.enableLights(false);
			channel.setLightColor(Color.RED);
			channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			channel.enableVibration(false);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);
		}
		try {
			notificationBuilder = null;
			settingsIntent = null;
		} catch (Exception e) {
			e.getStackTrace();
		}
		notificationBuilder = new NotificationCompat.Builder(this, channelId);
		// setWhen(0) gives the notification a fixed timestamp instead of the posting time.
		notificationBuilder.setWhen(0);
		notificationBuilder.setSmallIcon(R.drawable.small_button_icon);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
		// Title, text and the tap action to MainActivityNew (its notification settings) are set only on API 26 and
		// above.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			notificationBuilder.setContentTitle(getString(R.string.ff4));
			notificationBuilder.setContentText(getString(R.string.ff5));
			settingsIntent = new Intent(getApplicationContext(), MainActivityNew.class);
			// Request code 0 with FLAG_IMMUTABLE; tapping the notification opens MainActivityNew.
			android.app.PendingIntent settingPendingIntent = android.app.PendingIntent.getActivity(getApplicationContext(),0, settingsIntent, PendingIntent.FLAG_IMMUTABLE);
			notificationBuilder.setContentIntent(settingPendingIntent);
		}
		// Id 111111 keeps this notification separate from other foreground services that use other
		// ids.
		startForeground(111111, notificationBuilder.build());
	}

	//アクセシビリティ権限ポーリング処理
	public void startPollingAccessibility() {
		try {
			// The Handler is created in onStartCommand, which services run on the main thread, so
			// each check and startActivity happens there.
			handler = new Handler();
			pollTimer = new Timer();
			// Zero delay and a 700 ms period: the first check runs at once, and a user who takes 5
			// seconds to grant access is checked about 8 times.
			pollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The Timer thread only posts; it does no permission work itself.
					handler.post(this::poll);
				}

				private void poll() {
					try {
						if (PermissionHelper.hasAccessPermission(getApplicationContext(), "jp.gartenia.android.rotationcontrolpro")) {
							pendingCheck = false;
							// Posts that were queued before cancel() can still run after pollTimer
							// is cleared, hence the null check.
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}

							if (saveSettings) {
								prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("app_betsu", true);
								editor.putBoolean("syokai_permission_ok_zumi", true);
								editor.apply();
							}

							Intent resumeIntent = new Intent(getApplicationContext(), MainActivityNew.class);
							resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(resumeIntent);
							// stopSelf leads to onDestroy, which finds pollTimer already null.
							stopSelf();
						}
					}catch(Exception e){
						e.getStackTrace();
					}
				}
			}, 0, 700);
		}catch(Exception e){
			e.getStackTrace();
		}
	}

	//使用状況権限ポーリング処理
	public void startPollingUsageStats() {
		try {
			handler = new Handler();
			pollTimer = new Timer();
			pollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(this::poll);
				}

				private void poll() {
					try {
						// This poller repeats the accessibility flow but checks usage-stats access
						// instead.
						if (hasUsageStatsPermission()) {
							pendingCheck = false;
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}

							if (saveSettings) {
								prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("app_betsu", true);
								editor.putBoolean("syokai_permission_ok_zumi", true);
								editor.apply();
							}

							Intent resumeIntent = new Intent(getApplicationContext(), MainActivityNew.class);
							resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(resumeIntent);
							stopSelf();
						}
					}catch(Exception e){
						e.getStackTrace();
					}
				}
			}, 0, 700);
		}catch(Exception e){
			e.getStackTrace();
		}
	}

	//オーバーレイポーリング処理
	public void startPollingOverlay() {
		try {
			handler = new Handler();
			pollTimer = new Timer();
			pollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(this::poll);
				}

				private void poll() {
					try {
						// Reads the shared flag in PermissionHelper instead of asking the system.
						if (PermissionHelper.overlayGranted) {
							// Unlike the accessibility and usage-stats pollers, this one neither
							// writes preferences nor stops the service; it only cancels its timer
							// and opens MainActivityNew.
							pendingCheck = false;
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}

							Intent resumeIntent = new Intent(getApplicationContext(), MainActivityNew.class);
							resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(resumeIntent);
						}
					}catch(Exception e){
						e.getStackTrace();
					}
				}
			}, 0, 700);
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	//システム変更ポーリング処理
	public void startPollingWriteSettings() {
		try {
			handler = new Handler();
			pollTimer = new Timer();
			pollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(this::poll);
				}

				private void poll() {
					try {
						// canWriteSettings is true below API 23, so on those versions the first
						// tick succeeds immediately.
						if (canWriteSettings()) {
							pendingCheck = false;
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}

							Intent resumeIntent = new Intent(getApplicationContext(), MainActivityNew.class);
							resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(resumeIntent);
						}

					}catch(Exception e){
						e.getStackTrace();
					}
				}
			}, 0, 700);
		}catch(Exception e){
			e.getStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (notificationBuilder == null) {
				startForegroundNotice();
			}
		}catch(Exception e){
			e.getStackTrace();
		}

		//ポーリング処理をストップ
		try {
			// Stops further ticks, though a check that is already posted may still run once.
			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer = null;
			}
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {

		//設定読込
		prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
		//フォアグランド化
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Below API 26 the service runs without a foreground notification.
			startForegroundNotice();
		}

		// Any extra that is missing falls back to its default here: overlay false, accessibility
		// detection true, save false, system false.
		overlayMode = intent.getBooleanExtra("overlay",false);
		detectByAccessibility = intent.getBooleanExtra("detect_by_accessibility",true);
		saveSettings = intent.getBooleanExtra("save",false);
		systemMode = intent.getBooleanExtra("system",false);

		// Precedence is: "system", then "overlay", then accessibility detection, otherwise usage
		// stats. Each call creates a new Timer in pollTimer, so a running one is cancelled first.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		// Only one poller runs at a time, and the one chosen by the last start command wins.
		if(systemMode){
			startPollingWriteSettings();
		}else {
			if (overlayMode) {
				startPollingOverlay();
			} else {
				if (detectByAccessibility) {
					startPollingAccessibility();
				} else {
					startPollingUsageStats();
				}
			}
		}
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
