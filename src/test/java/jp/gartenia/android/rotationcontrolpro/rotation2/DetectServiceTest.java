/*
 * Robolectric tests drive DetectService, which reads recent usage events to find the app in front
 * and restarts RotationService with that app's per-app mode, or with the global mode when the app
 * has none. setUp turns on per-app rotation through usage events, with mode 2 for the game and 5
 * for the lock screen. startDetection starts the service the way the settings panel does,
 * comesToFront moves the clock forward and adds a move-to-foreground event, and nextStart polls in
 * real time for the service starts that detection sends. The tests also cover charging auto-save,
 * the alarm service that restarts detection, pausing while the screen is off, and the locked
 * screen handled by Access.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsageStatsManager;

import util.RotationUtils;

@RunWith(RobolectricTestRunner.class)
public class DetectServiceTest {

    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;
    /**
     * The controller is kept so tearDown can destroy the service each test started.
     */
    private ServiceController<DetectService> controller;
    /**
     * Every class name seen by nextStart is added here and never cleared, so a test can check
     * afterwards that a service was never started.
     */
    private final List<String> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // Per-app rotation on, detected through usage events.
        prefs.edit().putBoolean("app_betsu", true).putBoolean("detect_by_accessibility", false)
                .putInt("com.example.game", 2).putInt("lock_screen", 5).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroying the service ends it, so it does not keep running into the next test.
            controller.destroy();
        }
    }

    /** Starts DetectService the way the settings panel does, through RotationUtils. */
    private DetectService startDetection() {
        // The queued intent sent by RotationUtils is the one used to build the service, so
        // onStartCommand sees the same intent as the settings panel's start.
        RotationUtils.startServiceByName(app, ".rotation2.DetectService");
        Intent start = shadowApp.getNextStartedService();
        controller = Robolectric.buildService(DetectService.class, start).create().startCommand(0, 1);
        return controller.get();
    }

    private void comesToFront(String pkg) {
        // Older events drop out of the 2 s window the service reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
        // The event is stamped with the advanced current time, so it is the only event inside the
        // window.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** The next start of the named service within a few detection ticks, or null. */
    private Intent nextStart(String name, long waitMs) throws InterruptedException {
        // Polls every 50 ms up to waitMs; with 3000 that is 61 polls. Each poll idles the main
        // looper and drains the queue, recording each start, and returns the first start whose
        // class name ends with the given name.
        for (long t = 0; t <= waitMs; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                started.add(intent.getComponent().getClassName());
                if (intent.getComponent().getClassName().endsWith(name)) {
                    return intent;
                }
            }
            // Real time has to pass between polls because the detection ticks run on the service's
            // timer, not on the paused main looper.
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void foregroundAppGetsItsMode_andAnAppWithNoneTheGlobalMode() throws InterruptedException {
        startDetection();

        comesToFront("com.example.game");
        Intent rotation = nextStart(".rotation2.RotationService", 3000);
        assertNotNull("the app's mode was not applied", rotation);
        // "app_betsu_tekiyou" true marks a per-app start, and "number" carries the game's stored
        // mode 2, which is also saved as the current package and current rotation number.
        assertTrue(rotation.getBooleanExtra("app_betsu_tekiyou", false));
        assertEquals(2, rotation.getIntExtra("number", -1));
        assertEquals("com.example.game", prefs.getString("current_package_name", null));
        assertEquals(2, prefs.getInt("current_rotation_num", -1));

        comesToFront("com.example.other");
        rotation = nextStart(".rotation2.RotationService", 3000);
        assertNotNull("leaving the app did not go back to the global mode", rotation);
        // com.example.other has no stored mode, so the start carries 0, the global mode.
        assertEquals(0, rotation.getIntExtra("number", -1));
        // The landscape being left (per-app 2) is handed to TsunagiService as orientation 4.
        assertEquals(4, prefs.getInt("tsunagi", -1));
        assertEquals(0, prefs.getInt("current_rotation_num", -1));
    }

    @Test
    public void autoSave_anAppWithNoModeWhileChargingGetsTheChargingMode() throws InterruptedException {
        // Auto-save is on, the other app is stored at 0, the charging mode is 7, "current" is 2
        // and "jyuudentyuu" marks the device as charging.
        prefs.edit().putBoolean("per_app_rotation_auto_save", true).putInt("com.example.other", 0)
                .putInt("charging", 7).putInt("current", 2).putBoolean("jyuudentyuu", true).commit();
        startDetection();

        comesToFront("com.example.game");
        // The game has its own mode, so charging does not change it: its start still carries 2.
        assertEquals(2, nextStart(".rotation2.RotationService", 3000).getIntExtra("number", -1));
        comesToFront("com.example.other");
        Intent rotation = nextStart(".rotation2.RotationService", 3000);
        assertNotNull(rotation);
        // Charging portrait (7) is per-app number 5.
        assertEquals(5, rotation.getIntExtra("number", -1));
    }

    @Test
    public void alarmServiceStartsUsageDetection_andQueuesItsNextRun() {
        // One start of the alarm service with an empty intent starts DetectService and schedules a
        // new alarm.
        Robolectric.buildService(AlarmSetOreoService50.class, new Intent()).create().startCommand(0, 1);
        Intent detect = shadowApp.getNextStartedService();
        assertNotNull(detect);
        assertEquals(DetectService.class.getName(), detect.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull("the alarm chain stopped", alarm);
        // The scheduled PendingIntent targets AlarmSetOreoService50 again, which keeps the chain
        // going.
        assertEquals(AlarmSetOreoService50.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Accessibility detection needs no DetectService.
        prefs.edit().putBoolean("detect_by_accessibility", true).commit();
        // With accessibility detection on, a second start (start id 2) starts no service.
        Robolectric.buildService(AlarmSetOreoService50.class, new Intent()).create().startCommand(0, 2);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void screenOffPausesDetection_screenOnResumesIt() throws InterruptedException {
        DetectService service = startDetection();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen-off broadcast, once the looper has run it, clears the service's timer field.
        assertNull(service.timer);
        comesToFront("com.example.game");
        // 1200 ms gives about 25 polls; no RotationService start in that time shows that detection
        // is paused.
        assertNull("detection ran with the screen off", nextStart(".rotation2.RotationService", 1200));

        // No explicit idle is needed here, because nextStart idles the looper before each check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Intent rotation = nextStart(".rotation2.RotationService", 3000);
        assertNotNull("detection did not resume with the screen on", rotation);
        assertEquals(2, rotation.getIntExtra("number", -1));

        // After a stop and a new start, screen off still pauses detection.
        controller.withIntent(new Intent(app, DetectService.class).putExtra("stopservice", true)).startCommand(0, 2);
        controller.withIntent(new Intent(app, DetectService.class)).startCommand(0, 3);
        assertNotNull(service.timer);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.timer);
    }

    @Test
    public void lockedScreenWithLockOnGoesToAccess_andLockNeedsTheAccessibilityService() throws InterruptedException {
        // The keyguard is reported as locked, "lock" is on, and Access is listed among the enabled
        // accessibility services.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        prefs.edit().putBoolean("lock", true).commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.Access");
        startDetection();

        // The lock screen entry's mode goes to Access, which holds it; RotationService is not used.
        Intent access = nextStart(".Access", 3000);
        assertNotNull(access);
        // First Access start: "stop_access" true. The next one carries "number" 5, the lock
        // screen's mode.
        assertTrue(access.getBooleanExtra("stop_access", false));
        access = nextStart(".Access", 1000);
        assertEquals(5, access.getIntExtra("number", -1));
        assertEquals("lock_screen", prefs.getString("current_package_name", null));
        // Waiting for NotifiService lets the rest of that tick's starts be recorded before
        // checking that RotationService never appeared.
        nextStart(".rotation2.NotifiService", 1000);
        assertFalse(started.toString(), started.stream().anyMatch(c -> c.endsWith(".RotationService")));

        // Without the accessibility service, the next tick turns lock off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        // Polls up to 40 times 50 ms apart, about 2 s, until a tick finds Access disabled and
        // writes "lock" false.
        for (int i = 0; i < 40 && prefs.getBoolean("lock", false); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(prefs.getBoolean("lock", true));
    }
}
