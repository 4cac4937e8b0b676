/*
 * On each start command, creates a minimum-importance channel on API 26 and above, puts the
 * service in the foreground with an icon-only notification, and then starts NotifiService.
 * START_NOT_STICKY means the system does not recreate the service after killing it, and onDestroy
 * removes the foreground notification.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;

public class NotifiPhantomService extends Service {
	public NotifiPhantomService(){
		//変数の初期化
		notificationBuilder= null;
	}
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	String channelId = "my_channel_id_01";
	public void startForegroundNotification()
	{
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			@SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel(channelId, "Rotation Control",
					NotificationManager.IMPORTANCE_MIN);
			channel.setDescription("Rotation Control");
			channel.enableLights(false);
			channel.setLightColor(Color.RED);
			channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			channel.enableVibration(false);
			channel.setShowBadge(false);
			notificationManager.createNotificationChannel(channel);
		}
		try {
			notificationBuilder = null;
		} catch (Exception e) {
			e.getStackTrace();
		}
		// A new builder is made on every start command, so repeated starts repost notification 999
		// rather than adding new ones.
		notificationBuilder = new NotificationCompat.Builder(this, channelId);
		notificationBuilder.setSmallIcon(R.mipmap.notifi_auto);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
		// Id 999 is the notification that stopForeground(true) in onDestroy removes. The service
		// is already in the foreground before NotifiService is started.
		startForeground(999, notificationBuilder.build());
		Intent timerIntent = new Intent(getApplicationContext(), NotifiService.class);
		timerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(timerIntent);
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			stopForeground(true);
		}catch(Exception e){
			e.getStackTrace();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		startForegroundNotification();
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
