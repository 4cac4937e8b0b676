/*
 * A foreground service that re-arms itself: each start reads the shared "rotation" preferences,
 * may launch the detect service, and sets an exact wake-up alarm one minute ahead. The alarm's
 * PendingIntent targets this same service, so each firing runs onStartCommand again and schedules
 * the next alarm. onCreate caches the application context that both alarm methods use. onDestroy
 * cancels the pending alarm by rebuilding an identical PendingIntent.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

import util.RotationUtils;

public class AlarmSetOreoService50 extends Service {

    /**
     * Application context cached in onCreate; scheduleAlarm and cancelAlarm both use it.
     */
    private Context appContext;
    /**
     * Loaded in onStartCommand before startDetectIfNeeded reads it.
     */
    private SharedPreferences prefs = null;
    Calendar alarmTime = null;
    int requestCode = 0;
    /**
     * When the start intent carries "initial_set" true, the start only arms the alarm and skips
     * the detect-service check.
     */
    boolean initialSet = false;

    /**
     * Alarm time is the current time plus one minute, so a start at 10:00:30 fires at 10:01:30.
     * setExactAndAllowWhileIdle needs API 23, hence the M target.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void scheduleAlarm(Context context) {

        try {
            Intent intent = new Intent(context, AlarmSetOreoService50.class);
            alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(System.currentTimeMillis());
            alarmTime.add(Calendar.MINUTE, 1);
            Calendar now = Calendar.getInstance();
            long start = alarmTime.getTimeInMillis();
            if (start < now.getTimeInMillis()) alarmTime.add(Calendar.DAY_OF_MONTH, 10);
            start = alarmTime.getTimeInMillis();


            // Request code 0 with an equal explicit intent yields the same PendingIntent each
            // time, so a new alarm replaces the previous one instead of adding a second.
            PendingIntent pending =
                    PendingIntent.getService(context,
                            0,
                            intent,//上で作成したIntentを渡す
                            PendingIntent.FLAG_IMMUTABLE
                    );
            final AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (manager!=null) {
                // RTC_WAKEUP uses wall-clock time and wakes the device; the allow-while-idle
                // variant still fires in Doze.
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, start, pending);

            }
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * Rebuilds a PendingIntent equal to the one in scheduleAlarm, because AlarmManager.cancel
     * matches alarms by that equality.
     */
    private void cancelAlarm() {

        try {
            Intent intent = new Intent(appContext, AlarmSetOreoService50.class);

            PendingIntent pending =
                    PendingIntent.getService(appContext,
                            0,
                            intent,//上で作成したIntentを渡す
                            PendingIntent.FLAG_IMMUTABLE
                    );
            final AlarmManager manager = (AlarmManager)appContext.getSystemService(ALARM_SERVICE);
            if (manager!=null) manager.cancel(pending);

        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * Detection starts only when "dousatyuu" and "app_betsu" are true, "detect_by_accessibility"
     * is false, and the detect service is not already running. A missing "detect_by_accessibility"
     * key defaults to true and blocks the start.
     */
    private void startDetectIfNeeded() {
        try {
            if (prefs.getBoolean("dousatyuu",true) && prefs.getBoolean("app_betsu",true) && (!prefs.getBoolean("detect_by_accessibility",true))
                    && !RotationUtils.isServiceRunning(getApplicationContext(), "rotation2.DetectService")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) RotationUtils.startServiceByName(this, ".rotation2.DetectService");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // On Android 8.0+ the service goes foreground right away, using notification id 111111,
        // the same id WidgetService uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
        appContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this cancel, a pending alarm would start the service again after it is
        // destroyed.
        cancelAlarm();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent also reaches the foreground call here before any other work.
        if (intent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
        try {
            prefs = getSharedPreferences("rotation", MODE_MULTI_PROCESS);
            try {
                // With a null intent this throws and is caught, so requestCode keeps its previous
                // value.
                requestCode = intent.getIntExtra("REQUEST_CODE", 0);
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                // Defaults to false when the extra is absent, so a plain alarm firing runs the
                // detect check.
                initialSet = intent.getBooleanExtra("initial_set", false);
            } catch (Exception e) {
                e.getStackTrace();
            }
            if (!initialSet){
                startDetectIfNeeded();
            }
            // The next alarm is scheduled on every start, initial or not, which keeps the
            // one-minute cycle going.
            scheduleAlarm(appContext);
        }catch (Exception e){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
            e.getStackTrace();
        }
        // The system does not recreate the service after a kill; the pending alarm is what starts
        // it again.
        return START_NOT_STICKY;
    }
}
