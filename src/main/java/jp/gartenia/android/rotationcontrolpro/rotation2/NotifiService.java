/*
 * Runs as a started service that posts an ongoing notification showing the current
 * screen-orientation mode, with tap targets that start ResetService classes and open
 * MainActivityNew. Each onStartCommand handles a START_FOREGROUND request and a "stopservice"
 * request first, registers a HeadsetStateReceiver once, and then reads the "rotation" preferences
 * and the intent extras. It then branches on "notifi_pattern" and "notifi_layout" into a hidden,
 * compact or large notification. Fields such as buttonIndex, statusText, numberExtra and the
 * status flags persist across calls on the same instance, so a call with a null intent reuses
 * them.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.strings.AppCompatStrings;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.impl.background.systemalarm.keys.SystemAlarmKeys;

import com.google.firebase.datatransport.strings.TransportStrings;

import common.strings.SharedStrings;

import util.RotationUtils;

import foreground.ForegroundHelper;

import jp.gartenia.android.rotationcontrolpro.HeadsetStateReceiver;
import jp.gartenia.android.rotationcontrolpro.R;

/**
 * Every path through onStartCommand returns START_STICKY, so after the process is killed the
 * system may restart the service with a null intent, which is the case intentMissing records.
 */
public class NotifiService extends Service {

    /**
     * Assigned from getSystemService in both notification branches before channels are created; on
     * the null-intent posting path a local NotificationManagerCompat with the same name is used
     * instead.
     */
    NotificationManager notificationManager;
    /**
     * Loaded from the private "rotation" file on each start command after the stopservice check;
     * every mode, layout, priority and status-icon decision below reads from it.
     */
    SharedPreferences prefs = null;
    /**
     * Channel ID used when the stored priority is 1; that channel is created with IMPORTANCE_LOW.
     */
    String lowChannelId = "my_channel_id_02";
    /**
     * Channel ID used when the stored priority is 2 or 3, or absent (default 3), created with
     * IMPORTANCE_DEFAULT; two IDs let each priority carry its own importance, since re-creating an
     * existing channel ID does not change its importance.
     */
    String highChannelId = "my_channel_id_01";
    /**
     * Label written into R.id.notifi_status_text; it is set only when a mode block matches, so
     * otherwise it keeps the previous call's value (null on the first call).
     */
    String statusText = null;
    /**
     * Target of the PendingIntent that serves both as the notification's content intent and as the
     * open-app tap target.
     */
    Intent mainIntent;
    /**
     * Persists between calls, so when no mode block matches, the previous highlight is reused; the
     * starting value 2 is the sensor state.
     */
    int buttonIndex = 2;
    /**
     * Replaced on every call by a new builder on highChannelId for priority 2 or 3, or on
     * lowChannelId for priority 1, so settings from an earlier post do not carry over.
     */
    NotificationCompat.Builder builder = null;
    /**
     * Holds the content view created by whichever layout block ran last; the status-icon step
     * writes into this field afterwards, so it has to run after a layout block.
     */
    RemoteViews remoteViews;
    /**
     * Set true after the mode notification is posted, whether by startForeground or, on a null
     * intent, by notify().
     */
    boolean foregroundShown = false;

    // Renders the drawable into a bitmap of its intrinsic size.
    private Bitmap drawableToBitmap(Drawable drawable) {
        // ARGB_8888 keeps the icon's alpha; a drawable with no intrinsic size reports -1,
        // createBitmap then throws, and the status-icon caller catches that and shows
        // R.mipmap.notifi_app_icon.
        Bitmap bitmap =
                Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds have to be set before draw; using the full canvas scales the drawable to exactly
        // the bitmap's size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents and their
        // extras.
        return null;
    }

    @Override
    public void onCreate() {
        // Receiver registration and notification setup wait for onStartCommand, so creation alone
        // posts nothing.
        super.onCreate();
    }

    /**
     * Copied from the "app_betsu_tekiyou" extra whenever an intent arrives; when true, the mode
     * comes from numberExtra instead of the "select_button" preference.
     */
    boolean appSpecific = false;
    /**
     * Mode code from the "number" extra, read only when appSpecific is true and an intent is
     * present: 0 defers to "select_button", and 1 to 7 map to buttonIndex 2, 4, 5, 6, 7, 8 and 9.
     */
    int numberExtra = 0;
    /**
     * Set from the "jyuudenntyuuhyouji" and "jacktyuuhyouji" extras and used to choose the
     * charging or headset status icon; a null intent leaves the earlier values in place.
     */
    boolean showCharging = false, showJack = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The call is wrapped because unregisterReceiver throws for a receiver that is not
        // registered, as when no start command ever ran.
        try {
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * True for the current call only when the system delivered a null intent, as in a START_STICKY
     * restart; it makes the final post use notify() behind a permission check instead of
     * startForeground, and it skips the foreground start in pattern 3.
     */
    boolean intentMissing = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset first, so a previous null-intent call cannot leak into this one.
        intentMissing = false;
        if (intent == null) {
            intentMissing = true;
        }
        try {
            if (intent != null) {
                // A START_FOREGROUND extra promotes the service to the foreground at once with
                // RotationUtils' generic notification under ID 111111, before any preference is
                // read, so this runs even when "stopservice" is also set.
                if (intent.getBooleanExtra(SystemAlarmKeys.START_FOREGROUND, false)) {
                    // From API 34 a foreground start must name a service type, so
                    // FOREGROUND_SERVICE_TYPE_SPECIAL_USE is passed through ForegroundHelper;
                    // older versions use the two-argument startForeground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        ForegroundHelper.startForeground(this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else {
                        startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // A "stopservice" request returns here, after any early foreground start but before
            // the receiver is registered or any notification is built.
            if (intent != null && intent.getBooleanExtra("stopservice", false)) {
                return START_STICKY;
            }
            // The receiver is created once per service instance. If registration throws, the field
            // is still set, so later calls do not retry and onDestroy's unregister ends in its
            // catch.
            if (headsetReceiver == null) {
                headsetReceiver = new HeadsetStateReceiver();
                try {
                    // Covers headset plug plus power connect and disconnect; how these are handled
                    // lives in HeadsetStateReceiver.
                    IntentFilter headsetFilter = new IntentFilter();
                    headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
                    headsetFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                    headsetFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                    registerReceiver(headsetReceiver, headsetFilter);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            // Only a real intent updates the status-icon flags; on a null intent they keep their
            // last values.
            if (intent != null) {
                showCharging = intent.getBooleanExtra("jyuudenntyuuhyouji", false);
                showJack = intent.getBooleanExtra("jacktyuuhyouji", false);
            }
            // Every key below is read from this file, with defaults whenever a key is absent.
            prefs = getSharedPreferences("rotation", Context.MODE_PRIVATE);
            // Pattern 3 hides the mode notification: ID 111 is cancelled and, when an intent is
            // present, the service stays in the foreground with the generic notification under ID
            // 111111. With a null intent only the cancel runs. An absent key reads 1, so the mode
            // notification is shown.
            if (prefs.getInt("notifi_pattern", 1) == 3) {
                try {
                    ((NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                if (!intentMissing) {
                    // Same API-level split as the START_FOREGROUND step above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        ForegroundHelper.startForeground(this, 111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else {
                        startForeground(111111, RotationUtils.getNotificationBuilder(getApplicationContext()).build());
                    }
                }
                return START_STICKY;
            }
            // Any layout other than 3 takes this compact branch, and layout 3 goes to the large
            // branch after it. The defaults differ: an absent key reads 2 here but 1 in the layout
            // checks below, so an unset preference ends up with layout 1.
            if (prefs.getInt("notifi_layout", 2) != 3) {
                notificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Priority 2 or 3, or no stored priority (default 3), creates the
                // default-importance channel; lights and vibration are switched off after their
                // colour and pattern are set, and badges are hidden.
                if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 2
                        || prefs.getInt(AppCompatStrings.priorityKey, 3) == 3) {
                    NotificationChannel highChannel = new NotificationChannel(
                            highChannelId,
                            "Rotation Control",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    highChannel.setDescription("Rotation Control");
                    highChannel.enableLights(false);
                    highChannel.setLightColor(Color.RED);
                    highChannel.setVibrationPattern(new long[]{0, 1000, 500,
                            1000});
                    highChannel.enableVibration(false);
                    highChannel.setShowBadge(false);

                    notificationManager.createNotificationChannel(highChannel);
                }
                // Priority 1 creates the low-importance channel with the same settings;
                // re-creating a channel each call updates only its name and description when the
                // ID already exists.
                if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 1) {
                    NotificationChannel lowChannel = new NotificationChannel(lowChannelId, "Rotation Control",
                            NotificationManager.IMPORTANCE_LOW);
                    lowChannel.setDescription("Rotation Control");
                    lowChannel.enableLights(false);
                    lowChannel.setLightColor(Color.RED);
                    lowChannel.setVibrationPattern(new long[]{0, 1000, 500,
                            1000});
                    lowChannel.enableVibration(false);
                    lowChannel.setShowBadge(false);

                    notificationManager.createNotificationChannel(lowChannel);
                }
                // The builder's channel follows the same priority test as channel creation, so it
                // targets the channel created just above.
                if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 2
                        || prefs.getInt(AppCompatStrings.priorityKey, 3) == 3) {
                    builder = new NotificationCompat.Builder(this, highChannelId);
                }
                if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 1) {
                    builder = new NotificationCompat.Builder(this, lowChannelId);
                }
                // A fixed timestamp of 0 is used instead of the post time.
                builder.setWhen(0);
                builder.setContentTitle(getString(R.string.notifi_title));
                if (intent != null) {
                    // Read per call when an intent exists; calls with a null intent reuse the last
                    // value.
                    appSpecific = intent.getBooleanExtra("app_betsu_tekiyou", false);
                }
                // Here "select_button" alone chooses the label, buttonIndex and small icon; codes
                // 0, 2, 4, 5, 6, 7, 8 and 9 map to the same buttonIndex, so 6 gives
                // mode_sensor_landscape, buttonIndex 6 and notifi_small_sensor_landscape. A stored
                // 1, also the default, matches none, keeping the previous label and buttonIndex
                // and setting no small icon.
                if (!appSpecific) {
                    if (prefs.getInt("select_button", 1) == 0) {
                        statusText = getString(R.string.mode_unspecified);
                        buttonIndex = 0;
                    }
                    if (prefs.getInt("select_button", 1) == 2) {
                        statusText = getString(R.string.mode_sensor);
                        buttonIndex = 2;
                    }
                    if (prefs.getInt("select_button", 1) == 4) {
                        statusText = getString(R.string.mode_landscape);
                        buttonIndex = 4;
                    }
                    if (prefs.getInt("select_button", 1) == 5) {
                        statusText = getString(R.string.mode_reverse_landscape);
                        buttonIndex = 5;
                    }
                    if (prefs.getInt("select_button", 1) == 6) {
                        statusText = getString(R.string.mode_sensor_landscape);
                        buttonIndex = 6;
                    }
                    if (prefs.getInt("select_button", 1) == 7) {
                        statusText = getString(R.string.mode_portrait);
                        buttonIndex = 7;
                    }
                    if (prefs.getInt("select_button", 1) == 8) {
                        statusText = getString(R.string.mode_reverse_portrait);
                        buttonIndex = 8;
                    }
                    if (prefs.getInt("select_button", 1) == 9) {
                        statusText = getString(R.string.mode_sensor_portrait);
                        buttonIndex = 9;
                    }
                    // The small icon comes from a second pass over the same codes, so a new code
                    // has to be added to both lists to keep label and icon in step.
                    if (prefs.getInt("select_button", 1) == 0) {
                        builder.setSmallIcon(R.mipmap.notifi_small_unspecified);
                    }
                    if (prefs.getInt("select_button", 1) == 2) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                    }
                    if (prefs.getInt("select_button", 1) == 4) {
                        builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 5) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 6) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 7) {
                        builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                    }
                    if (prefs.getInt("select_button", 1) == 8) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                    }
                    if (prefs.getInt("select_button", 1) == 9) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                    }
                }
                // App-specific mode takes its code from the "number" extra; a null intent reuses
                // the last numberExtra.
                if (appSpecific) {
                    if (intent != null) {
                        numberExtra = intent.getIntExtra("number", 0);
                    }
                    // Code 0 falls back to the same "select_button" mapping as the
                    // non-app-specific path.
                    if (numberExtra == 0) {
                        if (prefs.getInt("select_button", 1) == 0) {
                            statusText = getString(R.string.mode_unspecified);
                            buttonIndex = 0;
                        }
                        if (prefs.getInt("select_button", 1) == 2) {
                            statusText = getString(R.string.mode_sensor);
                            buttonIndex = 2;
                        }
                        if (prefs.getInt("select_button", 1) == 4) {
                            statusText = getString(R.string.mode_landscape);
                            buttonIndex = 4;
                        }
                        if (prefs.getInt("select_button", 1) == 5) {
                            statusText = getString(R.string.mode_reverse_landscape);
                            buttonIndex = 5;
                        }
                        if (prefs.getInt("select_button", 1) == 6) {
                            statusText = getString(R.string.mode_sensor_landscape);
                            buttonIndex = 6;
                        }
                        if (prefs.getInt("select_button", 1) == 7) {
                            statusText = getString(R.string.mode_portrait);
                            buttonIndex = 7;
                        }
                        if (prefs.getInt("select_button", 1) == 8) {
                            statusText = getString(R.string.mode_reverse_portrait);
                            buttonIndex = 8;
                        }
                        if (prefs.getInt("select_button", 1) == 9) {
                            statusText = getString(R.string.mode_sensor_portrait);
                            buttonIndex = 9;
                        }
                        if (prefs.getInt("select_button", 1) == 0) {
                            builder.setSmallIcon(R.mipmap.notifi_small_unspecified);
                        }
                        if (prefs.getInt("select_button", 1) == 2) {
                            builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                        }
                        if (prefs.getInt("select_button", 1) == 4) {
                            builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                        }
                        if (prefs.getInt("select_button", 1) == 5) {
                            builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                        }
                        if (prefs.getInt("select_button", 1) == 6) {
                            builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                        }
                        if (prefs.getInt("select_button", 1) == 7) {
                            builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                        }
                        if (prefs.getInt("select_button", 1) == 8) {
                            builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                        }
                        if (prefs.getInt("select_button", 1) == 9) {
                            builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                        }
                    }
                    // Codes 1 to 7 use a shifted scheme: number 3, for example, gives
                    // mode_reverse_landscape, buttonIndex 5 and notifi_small_reverse_landscape. No
                    // code selects the unspecified state here, and codes outside 0 to 7 match
                    // nothing.
                    if (numberExtra == 1) {
                        statusText = getString(R.string.mode_sensor);
                        buttonIndex = 2;
                    }
                    if (numberExtra == 2) {
                        statusText = getString(R.string.mode_landscape);
                        buttonIndex = 4;
                    }
                    if (numberExtra == 3) {
                        statusText = getString(R.string.mode_reverse_landscape);
                        buttonIndex = 5;
                    }
                    if (numberExtra == 4) {
                        statusText = getString(R.string.mode_sensor_landscape);
                        buttonIndex = 6;
                    }
                    if (numberExtra == 5) {
                        statusText = getString(R.string.mode_portrait);
                        buttonIndex = 7;
                    }
                    if (numberExtra == 6) {
                        statusText = getString(R.string.mode_reverse_portrait);
                        buttonIndex = 8;
                    }
                    if (numberExtra == 7) {
                        statusText = getString(R.string.mode_sensor_portrait);
                        buttonIndex = 9;
                    }
                    // Icons for codes 1 to 7 follow the same shift as the labels above.
                    if (numberExtra == 1) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                    }
                    if (numberExtra == 2) {
                        builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                    }
                    if (numberExtra == 3) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                    }
                    if (numberExtra == 4) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                    }
                    if (numberExtra == 5) {
                        builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                    }
                    if (numberExtra == 6) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                    }
                    if (numberExtra == 7) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                    }
                }
                // Ongoing and not auto-cancelled, so tapping the body opens the activity without
                // removing the notification.
                builder.setOngoing(true);
                builder.setAutoCancel(false);
                //アプリ名
                builder.setGroup("Rotation Control");
                // Each PendingIntent gets its own request code and target class; FLAG_IMMUTABLE
                // states the mutability that API 31+ requires, and these extras-free intents need
                // nothing filled in later.
                mainIntent = new Intent(getApplicationContext(),
                        MainActivityNew.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(), 11111, mainIntent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
                // The compact layouts wire four mode targets, to ResetService2, ResetService4,
                // ResetService7 and ResetService0; ResetService5 and ResetService8 are wired only
                // in the large layout.
                Intent sensorIntent = new Intent(getApplicationContext(), ResetService2.class);
                PendingIntent sensorPendingIntent = PendingIntent.getService(getApplicationContext(), 22222, sensorIntent, PendingIntent.FLAG_IMMUTABLE);
                Intent landscapeIntent = new Intent(getApplicationContext(), ResetService4.class);
                PendingIntent landscapePendingIntent = PendingIntent.getService(getApplicationContext(), 33333, landscapeIntent, PendingIntent.FLAG_IMMUTABLE);
                Intent portraitIntent = new Intent(getApplicationContext(), ResetService7.class);
                PendingIntent portraitPendingIntent = PendingIntent.getService(getApplicationContext(), 44444, portraitIntent, PendingIntent.FLAG_IMMUTABLE);
                Intent unspecifiedIntent = new Intent(getApplicationContext(), ResetService0.class);
                PendingIntent unspecifiedPendingIntent = PendingIntent.getService(getApplicationContext(), 55555, unspecifiedIntent, PendingIntent.FLAG_IMMUTABLE);
                // Layout 1, also taken when the key is absent, uses notifi_small_s on API 31+ and
                // notifi_small below that.
                if (prefs.getInt("notifi_layout", 1) == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_small_s);
                    } else {
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_small);
                    }
                    // Both compact layouts wire the same five IDs, so every layout file used here
                    // has to define notifi_tap_sensor, notifi_tap_landscape, notifi_tap_portrait,
                    // notifi_tap_unspecified and notifi_tap_open.
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_sensor, sensorPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_landscape, landscapePendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_portrait, portraitPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_unspecified, unspecifiedPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_open, pendingIntent);
                    // statusText is the label chosen above, or the previous call's label when no
                    // mode block matched.
                    remoteViews.setTextViewText(R.id.notifi_status_text, statusText);
                    // buttonIndex only ever holds 0, 2, 4, 5, 6, 7, 8 or 9, since it starts at 2
                    // and is assigned nothing else, so exactly one block runs. Each block sets all
                    // four image slots, and only the slot for the chosen state gets its alternate
                    // image. Slot R.id.notifi_image_landscape carries it for 4, 5 and 6, and slot
                    // R.id.notifi_image_portrait for 7, 8 and 9.
                    if (buttonIndex == 0) {
                        // Example: buttonIndex 0 switches only the unspecified slot to its on
                        // image and sets the sensor, landscape and portrait slots to their off
                        // images.
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                    }
                    if (buttonIndex == 2) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 4) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 5) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_reverse_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 6) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_sensor_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 7) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 8) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_reverse_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 9) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_sensor_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }

                    // Layout 1 installs the view with setCustomContentView and sets no style,
                    // while layout 2 and the large layout use setContent and add
                    // DecoratedCustomViewStyle on API 33+.
                    builder.setCustomContentView(remoteViews);
                }
                // Layout 2 shares notifi_small_s with layout 1 on API 31+ and uses notifi_plain
                // below that; its wiring and image rules match layout 1 exactly.
                if (prefs.getInt("notifi_layout", 1) == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_small_s);
                    } else {
                        remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_plain);
                    }
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_sensor, sensorPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_landscape, landscapePendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_portrait, portraitPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_unspecified, unspecifiedPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.notifi_tap_open, pendingIntent);
                    remoteViews.setTextViewText(R.id.notifi_status_text, statusText);
                    if (buttonIndex == 0) {
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                    }
                    if (buttonIndex == 2) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 4) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 5) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_reverse_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 6) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_sensor_landscape_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 7) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 8) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_reverse_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    if (buttonIndex == 9) {
                        remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                        remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_sensor_portrait_on);
                        remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
                    }
                    // From API 33 the custom view is shown inside the system's decorated frame;
                    // below that it is shown without one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    }

                    // setContent keeps a reference to this RemoteViews object and build() runs
                    // later, so the status-icon changes made next still reach the posted
                    // notification.
                    builder.setContent(remoteViews);
                }
                // Small status icon: lock screen, charging, headset or the current app
                if (prefs.getString("current_package_name", "test")
                        .equals("lock_screen")) {
                    // The lock-screen test reads the literal key "current_package_name"; an absent
                    // key reads "test", which never equals "lock_screen", so the chain moves on to
                    // the intent flags.
                    remoteViews.setViewVisibility(R.id.notifi_status_icon,
                            View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_lock_screen);
                } else if (showCharging) {
                    // When both extras were true, charging wins over headset.
                    remoteViews.setViewVisibility(R.id.notifi_status_icon,
                            View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_charging);
                } else if (showJack) {
                    remoteViews.setViewVisibility(R.id.notifi_status_icon,
                            View.VISIBLE);
                    remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_headset);
                } else if (prefs.getBoolean("app_betsu", false)) {
                    // Runs only when "app_betsu" is true; the package name comes from
                    // SharedStrings.currentPackageNameKey, and an absent value looks up "test",
                    // which makes getApplicationIcon throw NameNotFoundException unless such a
                    // package is installed.
                    try {
                        remoteViews.setViewVisibility(R.id.notifi_status_icon,
                                View.VISIBLE);
                        PackageManager pm = getPackageManager();
                        Drawable dr = pm
                                .getApplicationIcon(prefs.getString(
                                        SharedStrings.currentPackageNameKey, "test"));
                        Bitmap img = drawableToBitmap(dr);
                        remoteViews.setImageViewBitmap(R.id.notifi_status_icon, img);
                    } catch (Exception e) {
                        // Any failure, including a drawable with no intrinsic size, shows
                        // R.mipmap.notifi_app_icon; the VISIBLE state set above stays in place.
                        remoteViews.setImageViewResource(R.id.notifi_status_icon, R.mipmap.notifi_app_icon);
                        e.getStackTrace();
                    }

                } else {
                    // With no status to show, the icon view is set to GONE, so it takes no space
                    // in the layout.
                    remoteViews.setViewVisibility(R.id.notifi_status_icon,
                            View.GONE);
                }
                // A null intent posts with notify() only when POST_NOTIFICATIONS is granted, so on
                // that path a missing grant means nothing is posted; every other call goes through
                // startForeground under the same ID 111.
                if (intentMissing) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        // This local NotificationManagerCompat shadows the notificationManager
                        // field inside the block.
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                        notificationManager.notify(111, builder.build());
                    }
                } else {
                    // ID 111 is the one pattern 3 cancels, while the early START_FOREGROUND
                    // notification uses the separate ID 111111.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        ForegroundHelper.startForeground(this, 111, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else {
                        startForeground(111, builder.build());
                    }
                }
                foregroundShown = true;
                // Returning here keeps the large-layout code below from running for any layout
                // other than 3.
                return START_STICKY;
            }
            // Large branch, reached only when "notifi_layout" is 3; its channel and builder setup
            // repeats the compact branch step for step, so a change to priority handling has to be
            // made in both places.
            notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 2
                    || prefs.getInt(AppCompatStrings.priorityKey, 3) == 3) {
                NotificationChannel highChannel = new NotificationChannel(
                        highChannelId,
                        "Rotation Control",
                        NotificationManager.IMPORTANCE_DEFAULT);
                highChannel.setDescription("Rotation Control");
                highChannel.enableLights(false);
                highChannel.setLightColor(Color.RED);
                highChannel.setVibrationPattern(new long[]{0, 1000, 500,
                        1000});
                highChannel.enableVibration(false);
                highChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(highChannel);
            }
            // Priority 1 again selects the low-importance channel with the same settings.
            if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 1) {
                NotificationChannel lowChannel = new NotificationChannel(lowChannelId, "Rotation Control",
                        NotificationManager.IMPORTANCE_LOW);
                lowChannel.setDescription("Rotation Control");
                lowChannel.enableLights(false);
                lowChannel.setLightColor(Color.RED);
                lowChannel.setVibrationPattern(new long[]{0, 1000, 500,
                        1000});
                lowChannel.enableVibration(false);
                lowChannel.setShowBadge(false);

                notificationManager.createNotificationChannel(lowChannel);
            }
            if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 2
                    || prefs.getInt(AppCompatStrings.priorityKey, 3) == 3) {
                // As in the compact branch, the builder's channel follows the same priority values
                // as channel creation.
                builder = new NotificationCompat.Builder(this, highChannelId);
            }
            if (prefs.getInt(AppCompatStrings.priorityKey, 3) == 1) {
                builder = new NotificationCompat.Builder(this, lowChannelId);
            }
            builder.setWhen(0);
            builder.setContentTitle(getString(R.string.notifi_title));
            if (intent != null) {
                // The mode selection below repeats the compact branch: "select_button" codes keep
                // their own value as buttonIndex, and "number" codes 1 to 7 map to 2, 4, 5, 6, 7,
                // 8 and 9.
                appSpecific = intent.getBooleanExtra("app_betsu_tekiyou", false);
            }
            if (!appSpecific) {
                if (prefs.getInt("select_button", 1) == 0) {
                    statusText = getString(R.string.mode_unspecified);
                    buttonIndex = 0;
                }
                if (prefs.getInt("select_button", 1) == 2) {
                    statusText = getString(R.string.mode_sensor);
                    buttonIndex = 2;
                }
                if (prefs.getInt("select_button", 1) == 4) {
                    statusText = getString(R.string.mode_landscape);
                    buttonIndex = 4;
                }
                if (prefs.getInt("select_button", 1) == 5) {
                    statusText = getString(R.string.mode_reverse_landscape);
                    buttonIndex = 5;
                }
                if (prefs.getInt("select_button", 1) == 6) {
                    statusText = getString(R.string.mode_sensor_landscape);
                    buttonIndex = 6;
                }
                if (prefs.getInt("select_button", 1) == 7) {
                    statusText = getString(R.string.mode_portrait);
                    buttonIndex = 7;
                }
                if (prefs.getInt("select_button", 1) == 8) {
                    statusText = getString(R.string.mode_reverse_portrait);
                    buttonIndex = 8;
                }
                if (prefs.getInt("select_button", 1) == 9) {
                    statusText = getString(R.string.mode_sensor_portrait);
                    buttonIndex = 9;
                }
                if (prefs.getInt("select_button", 1) == 0) {
                    builder.setSmallIcon(R.mipmap.notifi_small_unspecified);
                }
                if (prefs.getInt("select_button", 1) == 2) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                }
                if (prefs.getInt("select_button", 1) == 4) {
                    builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                }
                if (prefs.getInt("select_button", 1) == 5) {
                    builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                }
                if (prefs.getInt("select_button", 1) == 6) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                }
                if (prefs.getInt("select_button", 1) == 7) {
                    builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                }
                if (prefs.getInt("select_button", 1) == 8) {
                    builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                }
                if (prefs.getInt("select_button", 1) == 9) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                }
            }
            // numberExtra keeps its last value when the intent is null, so a restart redraws the
            // last app-specific mode.
            if (appSpecific) {
                if (intent != null) {
                    numberExtra = intent.getIntExtra("number", 0);
                }
                if (numberExtra == 0) {
                    if (prefs.getInt("select_button", 1) == 0) {
                        statusText = getString(R.string.mode_unspecified);
                        buttonIndex = 0;
                    }
                    if (prefs.getInt("select_button", 1) == 2) {
                        statusText = getString(R.string.mode_sensor);
                        buttonIndex = 2;
                    }
                    if (prefs.getInt("select_button", 1) == 4) {
                        statusText = getString(R.string.mode_landscape);
                        buttonIndex = 4;
                    }
                    if (prefs.getInt("select_button", 1) == 5) {
                        statusText = getString(R.string.mode_reverse_landscape);
                        buttonIndex = 5;
                    }
                    if (prefs.getInt("select_button", 1) == 6) {
                        statusText = getString(R.string.mode_sensor_landscape);
                        buttonIndex = 6;
                    }
                    if (prefs.getInt("select_button", 1) == 7) {
                        statusText = getString(R.string.mode_portrait);
                        buttonIndex = 7;
                    }
                    if (prefs.getInt("select_button", 1) == 8) {
                        statusText = getString(R.string.mode_reverse_portrait);
                        buttonIndex = 8;
                    }
                    if (prefs.getInt("select_button", 1) == 9) {
                        statusText = getString(R.string.mode_sensor_portrait);
                        buttonIndex = 9;
                    }
                    if (prefs.getInt("select_button", 1) == 0) {
                        builder.setSmallIcon(R.mipmap.notifi_small_unspecified);
                    }
                    if (prefs.getInt("select_button", 1) == 2) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                    }
                    if (prefs.getInt("select_button", 1) == 4) {
                        builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 5) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 6) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                    }
                    if (prefs.getInt("select_button", 1) == 7) {
                        builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                    }
                    if (prefs.getInt("select_button", 1) == 8) {
                        builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                    }
                    if (prefs.getInt("select_button", 1) == 9) {
                        builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                    }
                }
                // Example: number 6 sets mode_reverse_portrait and buttonIndex 8, which in this
                // layout switches R.id.notifi_image_reverse_portrait on.
                if (numberExtra == 1) {
                    statusText = getString(R.string.mode_sensor);
                    buttonIndex = 2;
                }
                if (numberExtra == 2) {
                    statusText = getString(R.string.mode_landscape);
                    buttonIndex = 4;
                }
                if (numberExtra == 3) {
                    statusText = getString(R.string.mode_reverse_landscape);
                    buttonIndex = 5;
                }
                if (numberExtra == 4) {
                    statusText = getString(R.string.mode_sensor_landscape);
                    buttonIndex = 6;
                }
                if (numberExtra == 5) {
                    statusText = getString(R.string.mode_portrait);
                    buttonIndex = 7;
                }
                if (numberExtra == 6) {
                    statusText = getString(R.string.mode_reverse_portrait);
                    buttonIndex = 8;
                }
                if (numberExtra == 7) {
                    statusText = getString(R.string.mode_sensor_portrait);
                    buttonIndex = 9;
                }
                if (numberExtra == 1) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor);
                }
                if (numberExtra == 2) {
                    builder.setSmallIcon(R.mipmap.notifi_small_landscape);
                }
                if (numberExtra == 3) {
                    builder.setSmallIcon(R.mipmap.notifi_small_reverse_landscape);
                }
                if (numberExtra == 4) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor_landscape);
                }
                if (numberExtra == 5) {
                    builder.setSmallIcon(R.mipmap.notifi_small_portrait);
                }
                if (numberExtra == 6) {
                    builder.setSmallIcon(R.mipmap.notifi_small_reverse_portrait);
                }
                if (numberExtra == 7) {
                    builder.setSmallIcon(R.mipmap.notifi_small_sensor_portrait);
                }
            }
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            //アプリ名
            builder.setGroup("Rotation Control");
            mainIntent = new Intent(getApplicationContext(),
                    MainActivityNew.class);
            // Request code 11111 and the same MainActivityNew intent are used in the compact
            // branch, so both branches resolve to the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 11111, mainIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            Intent sensorIntent = new Intent(getApplicationContext(), ResetService2.class);
            PendingIntent sensorPendingIntent = PendingIntent.getService(getApplicationContext(), 22222, sensorIntent, PendingIntent.FLAG_IMMUTABLE);
            Intent landscapeIntent = new Intent(getApplicationContext(), ResetService4.class);
            PendingIntent landscapePendingIntent = PendingIntent.getService(getApplicationContext(), 33333, landscapeIntent, PendingIntent.FLAG_IMMUTABLE);
            // The large layout adds ResetService5 (request code 33332) and ResetService8 (request
            // code 44442), giving six mode targets instead of four.
            Intent reverseLandscapeIntent = new Intent(getApplicationContext(), ResetService5.class);
            PendingIntent reverseLandscapePendingIntent = PendingIntent.getService(getApplicationContext(), 33332, reverseLandscapeIntent, PendingIntent.FLAG_IMMUTABLE);
            Intent portraitIntent = new Intent(getApplicationContext(), ResetService7.class);
            PendingIntent portraitPendingIntent = PendingIntent.getService(getApplicationContext(), 44444, portraitIntent, PendingIntent.FLAG_IMMUTABLE);
            Intent reversePortraitIntent = new Intent(getApplicationContext(), ResetService8.class);
            PendingIntent reversePortraitPendingIntent = PendingIntent.getService(getApplicationContext(), 44442, reversePortraitIntent, PendingIntent.FLAG_IMMUTABLE);
            Intent unspecifiedIntent = new Intent(getApplicationContext(), ResetService0.class);
            PendingIntent unspecifiedPendingIntent = PendingIntent.getService(getApplicationContext(), 55555, unspecifiedIntent, PendingIntent.FLAG_IMMUTABLE);
            // notifi_large_s on API 31+ and notifi_large below that; both have to define the seven
            // tap IDs and six image IDs used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_large_s);
            } else {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notifi_large);
            }
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_sensor, sensorPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_landscape, landscapePendingIntent);
            // Seven click targets here. The open-app target is R.id.notifi_tap_open_large, not the
            // R.id.notifi_tap_open used by the compact layouts.
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_reverse_landscape, reverseLandscapePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_portrait, portraitPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_reverse_portrait, reversePortraitPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_unspecified, unspecifiedPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.notifi_tap_open_large, pendingIntent);
            // statusText is the label chosen above, or the previous call's label when nothing
            // matched.
            remoteViews.setTextViewText(R.id.notifi_status_text, statusText);
            // Same rule as the compact layout, but with six slots, so states 5 and 8 get slots of
            // their own: R.id.notifi_image_reverse_landscape for 5 and
            // R.id.notifi_image_reverse_portrait for 8. For example, buttonIndex 5 switches
            // R.id.notifi_image_reverse_landscape to R.mipmap.notifi_reverse_landscape_on, while the
            // compact layout puts that image in R.id.notifi_image_landscape.
            if (buttonIndex == 0) {
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_on);
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
            }
            if (buttonIndex == 2) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_on);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            if (buttonIndex == 4) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_on);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            if (buttonIndex == 5) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_on);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            // buttonIndex 6 has no slot of its own: it puts notifi_sensor_landscape_on in the
            // landscape slot, and buttonIndex 9 likewise puts notifi_sensor_portrait_on in the
            // portrait slot.
            if (buttonIndex == 6) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_sensor_landscape_on);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            if (buttonIndex == 7) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_on);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            if (buttonIndex == 8) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_on);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            if (buttonIndex == 9) {
                remoteViews.setImageViewResource(R.id.notifi_image_sensor, R.mipmap.notifi_sensor_off);
                remoteViews.setImageViewResource(R.id.notifi_image_landscape, R.mipmap.notifi_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_landscape, R.mipmap.notifi_reverse_landscape_off);
                remoteViews.setImageViewResource(R.id.notifi_image_portrait, R.mipmap.notifi_sensor_portrait_on);
                remoteViews.setImageViewResource(R.id.notifi_image_reverse_portrait, R.mipmap.notifi_reverse_portrait_off);
                remoteViews.setImageViewResource(R.id.notifi_image_unspecified, R.mipmap.notifi_unspecified_off);
            }
            // As in layout 2, the decorated frame is added only from API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }

            // The view is attached before the status icon is chosen; this works because the
            // builder keeps the reference and builds only at posting time.
            builder.setContent(remoteViews);
            // Small status icon: lock screen, charging, headset or the current app
            if (prefs.getString("current_package_name", "test")
                    .equals("lock_screen")) {
                // Same status-icon chain as the compact branch, ending with the view set to GONE
                // when nothing matches.
                remoteViews.setViewVisibility(R.id.notifi_status_icon,
                        View.VISIBLE);
                remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_lock_screen);
            } else if (showCharging) {
                remoteViews.setViewVisibility(R.id.notifi_status_icon,
                        View.VISIBLE);
                remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_charging);
            } else if (showJack) {
                remoteViews.setViewVisibility(R.id.notifi_status_icon,
                        View.VISIBLE);
                remoteViews.setImageViewResource(R.id.notifi_status_icon, R.drawable.notifi_status_headset);
            } else if (prefs.getBoolean("app_betsu", false)) {
                try {
                    remoteViews.setViewVisibility(R.id.notifi_status_icon,
                            View.VISIBLE);
                    PackageManager pm = getPackageManager();
                    // Here the package name is read through
                    // TransportStrings.currentPackageNameKey, where the compact branch uses
                    // SharedStrings.currentPackageNameKey; both fall back to "test".
                    Drawable dr = pm
                            .getApplicationIcon(prefs.getString(
                                    TransportStrings.currentPackageNameKey, "test"));
                    Bitmap img = drawableToBitmap(dr);
                    remoteViews.setImageViewBitmap(R.id.notifi_status_icon, img);
                } catch (Exception e) {
                    // A failed icon lookup or conversion shows R.mipmap.notifi_app_icon instead.
                    remoteViews.setImageViewResource(R.id.notifi_status_icon, R.mipmap.notifi_app_icon);
                    e.getStackTrace();
                }

            } else {
                remoteViews.setViewVisibility(R.id.notifi_status_icon,
                        View.GONE);
            }
            // The posting rule matches the compact branch: notify() behind the permission check
            // for a null intent, and startForeground with ID 111 otherwise.
            if (intentMissing) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    notificationManager.notify(111, builder.build());
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ForegroundHelper.startForeground(this, 111, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                } else {
                    startForeground(111, builder.build());
                }
            }
            // Reached only after a successful post; an exception anywhere above skips it and lands
            // in the outer catch.
            foregroundShown = true;
            return START_STICKY;
        } catch (Exception e) {
            // Anything thrown in setup ends here, and the method still returns START_STICKY, so
            // the system may restart the service.
            e.getStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Created lazily in onStartCommand and unregistered in onDestroy, giving one receiver per
     * service instance.
     */
    private HeadsetStateReceiver headsetReceiver = null;

}
