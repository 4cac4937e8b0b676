package jp.gartenia.android.lib_mypermission;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import permission.PermissionHelper;
import util.RotationUtils;

/**
 * Foreground service that polls the one permission named by its extra every 700 ms. Once it is
 * granted, the service brings MP_PermissionActivity back to the front, which re-checks and moves
 * on, and stops. MP_PermissionActivity.onResume also stops it.
 */
public class MP_PermissionAutobackService extends Service {

	Timer pollTimer = null;
	Handler handler;

	boolean overlay = false;
	boolean usage = false;
	boolean system = false;
	boolean storage = false;
	boolean location = false;
	boolean bluetooth = false;
	boolean manageStorage = false;
	boolean access = false;
	String accessPackage = "";
	boolean notification = false;

	//権限ポーリング処理
	public void startPolling() {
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
						// Only the permission named by the extra is asked for, with the same check
						// (and overlay grace) as the permission screen.
						if (!PermissionHelper.hasMissingPermission(getApplicationContext(), overlay, usage, system,
								storage, location, bluetooth, manageStorage, access, accessPackage, notification)) {
							if (pollTimer != null) {
								pollTimer.cancel();
								pollTimer = null;
							}
							Intent resumeIntent = new Intent(getApplicationContext(), MP_PermissionActivity.class);
							resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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

	@Override
	public void onDestroy() {
		super.onDestroy();

		//ポーリング処理をストップ
		try {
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

		//フォアグランド化
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(111111, RotationUtils.getNotificationBuilder(this).build());
		}

		overlay = intent.getBooleanExtra("overlay", false);
		usage = intent.getBooleanExtra("usage", false);
		system = intent.getBooleanExtra("system", false);
		storage = intent.getBooleanExtra("storage", false);
		location = intent.getBooleanExtra("location", false);
		bluetooth = intent.getBooleanExtra("bluetooth", false);
		manageStorage = intent.getBooleanExtra("manage_external_storage", false);
		access = intent.getBooleanExtra("access", false);
		accessPackage = intent.getStringExtra("access_package");
		notification = intent.getBooleanExtra("notification", false);

		// startPolling makes a new Timer, so a running one is cancelled first.
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		startPolling();
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
