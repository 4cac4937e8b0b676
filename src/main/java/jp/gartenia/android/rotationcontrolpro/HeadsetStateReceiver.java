/*
 * Handles headset-plug and power connect/disconnect broadcasts by writing the new state to the
 * "rotation" preferences and, when a rotation is configured for that event, switching the rotation
 * services. When "dousatyuu" is on, "app_betsu_jikkoutyuu" is off and the event's key ("jack" or
 * "charging") is non-zero, the value of "current" is saved into "tsunagi" first. On connect,
 * startForHeadset sends the configured index to RotationService or Access (chosen by "lock") and
 * to NotifiService; on disconnect, restartServices starts the same services with no extras. Both
 * helpers read the context and prefs fields, so onReceive must set them before calling either one.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;
import jp.gartenia.android.rotationcontrolpro.rotation2.TsunagiService;

/**
 * Reacts to ACTION_HEADSET_PLUG. headsetConnected records the last seen state, so a repeated
 * broadcast for the same state does nothing. Power connected/disconnected is handled the same way
 * for the charging rotation.
 */
public class HeadsetStateReceiver extends BroadcastReceiver {
	/**
	 * Stays null until onReceive loads it, and both helpers dereference it, so calling them before
	 * a matching broadcast has arrived fails.
	 */
	private SharedPreferences prefs;
	Context context;
	int stateIndex;
	/**
	 * Starts false, so this instance ignores an unplug broadcast (state 0) until it has seen a
	 * plug.
	 */
	boolean headsetConnected;
	public HeadsetStateReceiver(){
		prefs = null;
		stateIndex = 0;
		headsetConnected = false;
	}
	public void startForHeadset(){
		startForHeadset("jack", "jacktyuuhyouji");
	}
	/**
	 * Same for the charging rotation: key "charging", extra "jyuudenntyuuhyouji".
	 */
	public void startForHeadset(String key, String shownExtra){
		// Maps the stored setting to a compact index: 0→0, 2→1, 4→2, and 5 through 9 to 3 through
		// 7 (for example, 6 gives 4). A value such as 1 or 3 matches no branch and leaves
		// stateIndex at its previous value.
		if (prefs.getInt(key,0) == 0){stateIndex = 0;}
		if (prefs.getInt(key,0) == 2){stateIndex = 1;}
		if (prefs.getInt(key,0) == 4){stateIndex = 2;}
		if (prefs.getInt(key,0) == 5){stateIndex = 3;}
		if (prefs.getInt(key,0) == 6){stateIndex = 4;}
		if (prefs.getInt(key,0) == 7){stateIndex = 5;}
		if (prefs.getInt(key,0) == 8){stateIndex = 6;}
		if (prefs.getInt(key,0) == 9){stateIndex = 7;}

		// TsunagiService is started before the rotation target receives its index, and a failure
		// here does not stop the steps that follow.
		try {
			Intent timerIntent = new Intent(context.getApplicationContext(), TsunagiService.class);
			context.startService(timerIntent);
		} catch (Exception e) {
			e.getStackTrace();
		}

		// Under "lock", Access is first sent "stop_access" and then started again below with the
		// new index, so the accessibility path is restarted rather than just updated.
		if (prefs.getBoolean("lock",false)) {
			try {
				//アクセシビリティの停止
				Intent accessIntent = new Intent(context, Access.class);
				accessIntent.putExtra("stop_access", true);
				accessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(accessIntent);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		if (!prefs.getBoolean("lock",false)) {
			Intent timerIntent = new Intent(context.getApplicationContext(), RotationService.class);
			timerIntent.putExtra("app_betsu_tekiyou", true);
			timerIntent.putExtra("number", stateIndex);
			timerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(timerIntent);
		} else {
			Intent accessIntent = new Intent(context.getApplicationContext(), Access.class);
			accessIntent.putExtra("app_betsu_tekiyou", true);
			accessIntent.putExtra("number", stateIndex);
			accessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(accessIntent);
		}

		// The shownExtra flag tells NotifiService which event applied the rotation
		// ("jacktyuuhyouji" or "jyuudenntyuuhyouji"), alongside the same index.
		Intent notifiIntent = new Intent(context.getApplicationContext(), NotifiService.class);
		notifiIntent.putExtra("app_betsu_tekiyou", true);
		notifiIntent.putExtra(shownExtra, true);
		notifiIntent.putExtra("number", stateIndex);
		notifiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(notifiIntent);
	}
	/**
	 * Starts each service without "app_betsu_tekiyou" or "number". Under "lock", Access gets a
	 * stop followed by a plain start. Each start has its own try, so one failure does not skip the
	 * later services.
	 */
	public void restartServices(){
		try {
			Intent timerIntent = new Intent(context.getApplicationContext(), TsunagiService.class);
			context.startService(timerIntent);
		} catch (Exception e) {
			e.getStackTrace();
		}
		if (!prefs.getBoolean("lock",false)) {
			try {
				Intent timerIntent = new Intent(context.getApplicationContext(), RotationService.class);
				context.startService(timerIntent);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}else{
			try {
				//アクセシビリティの停止
				Intent accessIntent2 = new Intent(context, Access.class);
				accessIntent2.putExtra("stop_access", true);
				accessIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(accessIntent2);
			} catch (Exception e) {
				e.getStackTrace();
			}
			try {
				//アクセシビリティの開始
				Intent accessIntent = new Intent(context.getApplicationContext(), Access.class);
				context.startService(accessIntent);
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
		try {
			Intent lastIntent = new Intent(context.getApplicationContext(), NotifiService.class);
			context.startService(lastIntent);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	@Override
	public void onReceive(final Context context, Intent intent) {

		//インテント情報なければ処理終了
		String action = intent.getAction();
		if (action == null) return;

		//ヘッドフォン接続切断の処理
		if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// Stored in the field because the helpers use it rather than taking it as a parameter.
			this.context = context;
			// A missing extra yields -1, which matches neither branch, so the broadcast is
			// ignored.
			int state = intent.getIntExtra("state", -1);
			if (state == 0) {
				if (headsetConnected) {
					//切断されたときの動作
					prefs = context.getSharedPreferences("rotation",Context.MODE_MULTI_PROCESS);
					headsetConnected = false;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("jacktyuu", false);
					editor.apply();
					// "dousatyuu" defaults to true, so a missing key counts as running; a "jack"
					// value of 0 means no headset rotation is configured.
					if (prefs.getBoolean("dousatyuu", true) && !prefs.getBoolean("app_betsu_jikkoutyuu", false) && prefs.getInt("jack", 0) != 0) {
						SharedPreferences.Editor editor2 = prefs.edit();
						// "tsunagi" takes "current" (default 2) before the services restart.
						editor2.putInt("tsunagi", prefs.getInt("current", 2));
						editor2.apply();
						restartServices();
					}
				}
			} else if (state > 0) {
				if (!headsetConnected) {
					//接続されたときの動作
					prefs = context.getSharedPreferences("rotation",Context.MODE_MULTI_PROCESS);
					headsetConnected = true;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("jacktyuu", true);
					editor.apply();
					if (prefs.getBoolean("dousatyuu", true) && !prefs.getBoolean("app_betsu_jikkoutyuu", false) && prefs.getInt("jack", 0) != 0) {
						// Nothing is started when the configured rotation already equals
						// "current". For example, with jack=4 and current=4, only "jacktyuu" is
						// written.
						if (prefs.getInt("jack", 0) != prefs.getInt("current", 2)) {
							SharedPreferences.Editor editor2 = prefs.edit();
							editor2.putInt("tsunagi", prefs.getInt("current", 2));
							editor2.apply();
							startForHeadset();
						}
					}
				}
			}
		}

		//充電の接続切断の処理
		if (action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			this.context = context;
			prefs = context.getSharedPreferences("rotation",Context.MODE_MULTI_PROCESS);
			// Unlike the headset path, there is no remembered last state, so every power broadcast
			// is acted on.
			boolean connected = action.equals(Intent.ACTION_POWER_CONNECTED);
			prefs.edit().putBoolean("jyuudentyuu", connected).apply();
			// Same conditions as the headset: connecting applies "charging" unless it equals
			// "current", disconnecting restores select_button.
			if (prefs.getBoolean("dousatyuu", true) && !prefs.getBoolean("app_betsu_jikkoutyuu", false) && prefs.getInt("charging", 0) != 0
					&& (!connected || prefs.getInt("charging", 0) != prefs.getInt("current", 2))) {
				// "current" is recorded into "tsunagi" on both connect and disconnect, before the
				// services are switched.
				prefs.edit().putInt("tsunagi", prefs.getInt("current", 2)).apply();
				if (connected) {
					startForHeadset("charging", "jyuudenntyuuhyouji");
				} else {
					restartServices();
				}
			}
		}
	}
}
