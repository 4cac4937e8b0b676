/*
 * Drives the home-screen widget. Each start with an intent rebuilds the widget's views, choosing
 * the on or off icon from "dousatyuu", and wires a tap to a PendingIntent that restarts this
 * service with the touch action. On that action, toggleService flips the feature, starting or
 * stopping the rotation, notification and detect services. The views are then pushed to every
 * WidgetProvider instance and the service stops itself. State is shared through the "rotation"
 * preferences and two static fields; onCreate must set touchAction before onStartCommand compares
 * against it.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;

import util.RotationUtils;

public class WidgetService extends Service {

    Context context;
    private SharedPreferences prefs = null;
    /**
     * Built from the package name in onCreate; a tap intent is recognised by this exact action
     * string.
     */
    private static String touchAction = "";
    /**
     * Result of the last checkOverlayPermission call; below API 23 the check does nothing, so this
     * stays true.
     */
    static boolean overlayAllowed = true;

    /**
     * Turning off clears the flag and stops rotation: by service name, or, when "lock" is set,
     * through Access with "stop_access". It then stops the notification and detect services.
     * Turning on mirrors this, but only with overlay permission.
     */
    private void toggleService(RemoteViews remoteViews) {
        try{
            prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
            if (prefs.getBoolean("dousatyuu",false)){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dousatyuu",false);
                editor.apply();
                // "lock" decides whether rotation runs in the named rotation service or in Access.
                if (!prefs.getBoolean("lock",false)) {
                    try {
                        RotationUtils.stopServiceByName(this, ".rotation2.RotationService");
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }else{
                    try {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        //サービス起動
                        intent.putExtra("stop_access",true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
                try {
                    RotationUtils.stopServiceByName(this, ".rotation2.NotifiService");
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    RotationUtils.stopServiceByName(this, ".rotation2.DetectService");
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Only changes the passed views; onStartCommand pushes them to the widget
                // afterwards.
                remoteViews.setImageViewResource(R.id.ImageViewId, R.mipmap.widget_off);
            }else{
                // Without overlay permission a toast is shown, and both the stored flag and the
                // icon stay off.
                checkOverlayPermission();
                if (overlayAllowed) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dousatyuu", true);
                    editor.apply();
                    if (!prefs.getBoolean("lock", false)) {
                        try {
                            RotationUtils.startServiceByName(this, ".rotation2.RotationService");
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent(getApplicationContext(), Access.class);
                            //サービス起動
                            startService(intent);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        RotationUtils.startServiceByName(this, ".rotation2.NotifiService");
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        // Same preference rule as AlarmSetOreoService50.startDetectIfNeeded, but
                        // without its running-service check.
                        if (prefs.getBoolean("app_betsu", true) && (!prefs.getBoolean("detect_by_accessibility",true))){
                            RotationUtils.startServiceByName(this, ".rotation2.DetectService");
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    remoteViews.setImageViewResource(R.id.ImageViewId, R.mipmap.widget_on);
                }
            }
            stopSelf();

        }catch(Exception e){ e.getStackTrace();
        }
    }

    /**
     * Sets overlayAllowed only on API 23+, and shows a toast when permission is missing.
     */
    public void checkOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)){
                overlayAllowed = false;
                try {
                    Toast.makeText(getApplicationContext(),getString(R.string.te0),Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.getStackTrace();
                }
            }else{
                overlayAllowed = true;
            }
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Same foreground notification id 111111 as AlarmSetOreoService50.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
        touchAction = getPackageName()+".intent.ACTION_WIDGET_TOUCH";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // A null intent only triggers the foreground call and stopSelf; the widget is not updated.
        if (intent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
        try {
            if (intent != null) {
                prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
                // レイアウト
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_main);
                // The icon reflects the stored state first; a tap then lets toggleService
                // overwrite it.
                if (prefs.getBoolean("dousatyuu",false)){
                    remoteViews.setImageViewResource(R.id.ImageViewId, R.mipmap.widget_on);
                }else {
                    remoteViews.setImageViewResource(R.id.ImageViewId, R.mipmap.widget_off);
                }

                // イベントを発生
                Intent touchIntent = new Intent(this, WidgetService.class);
                // This action separates tap starts from plain refresh starts.
                touchIntent.setAction(touchAction);

                // PendingIntent
                remoteViews.setOnClickPendingIntent(R.id.widgetview,
                        PendingIntent.getService(this, 0, touchIntent,
                                PendingIntent.FLAG_IMMUTABLE));

                // Only tap intents toggle; other starts just refresh the icon.
                if (touchAction.equals(intent.getAction())) {
                    toggleService(remoteViews);
                }
                // Updating by ComponentName applies the views to all placed instances of the
                // widget.
                ComponentName componentName = new ComponentName(getPackageName(),
                        WidgetProvider.class.getName());

                AppWidgetManager.getInstance(this).updateAppWidget(componentName,
                        remoteViews);
            }
            stopSelf();

        }catch (Exception e){
            e.getStackTrace();
        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above covers.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
