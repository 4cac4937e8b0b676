/*
 * Quick Settings tile that displays and toggles the "dousatyuu" flag in the "rotation"
 * preferences. Tapping while off first checks the overlay permission; if it is granted, the tap
 * sets the flag and starts RotationService or Access (chosen by "lock"), NotifiService, and
 * DetectService when "detect_by_accessibility" is false. Tapping while on clears the flag and
 * stops the same services, with Access stopped through a "stop_access" start. Either way the tap
 * then opens MainActivityNew when "main_hyoujityuu" is set and starts WidgetService. The tile
 * state is refreshed when the tile is added, when listening starts or stops, and on a start
 * command.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.widget.Toast;

import jp.gartenia.android.rotationcontrolpro.rotation2.DetectService;
import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;
import jp.gartenia.android.rotationcontrolpro.rotation2.WidgetService;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingTileService extends TileService {
	private SharedPreferences prefs;
	public void refreshTile(){
		try {
			Tile mTile = this.getQsTile();
			if (mTile != null) {
				// "dousatyuu" defaults to true, so a missing key shows the tile as active.
				prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
				//稼働中ならONを表示
				if (prefs.getBoolean("dousatyuu", true)) {
					mTile.setState(Tile.STATE_ACTIVE);
					mTile.updateTile();
				} else {
					mTile.setState(Tile.STATE_INACTIVE);
					mTile.updateTile();
				}
			}
		}catch (Exception e){
			e.getStackTrace();
		}
	}

	//変数の初期化
	boolean overlayAllowed;
	/**
	 * overlayAllowed starts true, and checkOverlayPermission changes it only on API 23 and above,
	 * so on older versions it stays true.
	 */
	public QuickSettingTileService(){
		prefs= null;
		overlayAllowed = true;
	}
	//表示権限の確認
	public void checkOverlayPermission(){
		// A denied permission shows a long toast and sets overlayAllowed false, which blocks the
		// turn-on in onClick.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				overlayAllowed = false;
				try {
					Toast.makeText(getApplicationContext(), getString(R.string.te0), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				overlayAllowed = true;
			}
		}
	}
	@Override
	public void onClick() {
		try {
			Tile mTile = this.getQsTile();
			if (mTile != null) {
				// prefs must already be loaded by refreshTile or onStartCommand, since onClick
				// reads it without loading it. onStartListening normally does this before a tap.
				if (!prefs.getBoolean("dousatyuu", true)) {
					//ＯＦＦ→ＯＮ

					//表示権限の確認を実行
					checkOverlayPermission();

					// When the permission is missing, "dousatyuu" stays false and no services are
					// started.
					if(overlayAllowed) { //表示権限がある場合
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("dousatyuu", true);
						editor.apply();
						//サービスの起動
						if (!prefs.getBoolean("lock", false)) {
							try {
								Intent timerIntent = new Intent(getApplicationContext(), RotationService.class);
								startService(timerIntent);
							} catch (Exception e) {
								e.getStackTrace();
							}
						} else {
							try {
								Intent accessIntent = new Intent(getApplicationContext(), Access.class);
								startService(accessIntent);
							} catch (Exception e) {
								e.getStackTrace();
							}
						}
						try {
							Intent notifiIntent = new Intent(getApplicationContext(), NotifiService.class);
							startService(notifiIntent);
						} catch (Exception e) {
							e.getStackTrace();
						}
						try {
							if (!prefs.getBoolean("detect_by_accessibility", true)) {
								Intent detectIntent = new Intent(getApplicationContext(), DetectService.class);
								startService(detectIntent);
							}
						} catch (Exception e) {
							e.getStackTrace();
						}
					}
					// The tile shows inactive when the permission was missing, matching the
					// unchanged flag.
					mTile.setState(overlayAllowed ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
					mTile.updateTile();
				} else {
					//ＯＮ→ＯＦＦ
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("dousatyuu", false);
					editor.apply();
					//サービスの停止
					if (!prefs.getBoolean("lock", false)) {
						// "lock" picks the same service to stop that the turn-on path started.
						try {
							Intent timerIntent = new Intent(getApplicationContext(), RotationService.class);
							stopService(timerIntent);
						} catch (Exception e) {
							e.getStackTrace();
						}
					} else {
						try {
							Intent accessIntent2 = new Intent(getApplicationContext(), Access.class);
							// Access is stopped by sending it a start with "stop_access" rather
							// than calling stopService, the same way the headset receiver does it.
							accessIntent2.putExtra("stop_access", true);
							accessIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startService(accessIntent2);
						} catch (Exception e) {
							e.getStackTrace();
						}
					}

					try {
						Intent notifiIntent = new Intent(getApplicationContext(), NotifiService.class);
						stopService(notifiIntent);
					} catch (Exception e) {
						e.getStackTrace();
					}
					try {
						if (!prefs.getBoolean("detect_by_accessibility", true)) {
							Intent detectIntent = new Intent(getApplicationContext(), DetectService.class);
							stopService(detectIntent);
						}
					} catch (Exception e) {
						e.getStackTrace();
					}
					mTile.setState(Tile.STATE_INACTIVE);
					mTile.updateTile();
				}
				// Runs after either direction of the toggle, so an open main screen is brought up
				// to reflect the new state.
				try {
					//main_hyoujityuuがtrueなら、メイン画面表示
					if (prefs.getBoolean("main_hyoujityuu", false)) {
						Intent openIntent = new Intent(getApplicationContext(), MainActivityNew.class);
						openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(openIntent);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}

				//ウィジェットサービス起動
				try {
					// WidgetService is started after every tap, whether the tile was turned on or
					// off.
					Intent appIntent = new Intent(getApplicationContext(), WidgetService.class);
					startService(appIntent);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Tile mTile = this.getQsTile();
			if (mTile != null) {
				prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
				if (prefs.getBoolean("dousatyuu", true)) {
					mTile.setState(Tile.STATE_ACTIVE);
					mTile.updateTile();
				} else {
					mTile.setState(Tile.STATE_INACTIVE);
					mTile.updateTile();
				}
			}
		}catch (Exception e){
			e.getStackTrace();
		}
		// The service stops itself right after updating the tile, even though it returns
		// START_STICKY.
		stopSelf();
		return START_STICKY;
	}
	@Override
	public void onTileAdded() {
		refreshTile();
	}

	@Override
	public void onTileRemoved() {
	}

	@Override
	public void onStartListening() {
		refreshTile();
	}

	@Override
	public void onStopListening() {
		// The tile is refreshed on stop as well, so its last shown state matches "dousatyuu".
		refreshTile();
	}
}
