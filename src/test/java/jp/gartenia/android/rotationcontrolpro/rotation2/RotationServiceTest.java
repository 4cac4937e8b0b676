/*
 * Runs RotationService and TsunagiService directly and reads the screenOrientation of every
 * overlay window from the shadow window manager. Tests set modes in the shared "rotation"
 * preferences, then check the windows, the foreground notification and the values the service
 * writes back: current, kirikaetyuu, current_rotation_num and reverse_jikkoutyuu. Delayed work is
 * reached by advancing the main looper clock: kirikaetyuu is cleared within 50 ms, the bridge
 * service stops itself within about 550 ms, and a refresh rebuilds the overlay about a second
 * later.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.work.impl.background.systemalarm.keys.SystemAlarmKeys;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class RotationServiceTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The intent util.RotationUtils.startServiceByName sends. */
    private Intent byName(Class<?> cls) {
        // Services started with this extra must go foreground under id 111111, as the tests
        // assert.
        return new Intent(app, cls).putExtra(SystemAlarmKeys.START_FOREGROUND, true);
    }

    /**
     * Lists windows in the order they were added, which is what lets List.of(1, 0) tell the bridge
     * window from the rotation window; empty when none is attached.
     */
    private static List<Integer> orientations() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<Integer> list = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            list.add(((WindowManager.LayoutParams) v.getLayoutParams()).screenOrientation);
        }
        return list;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task due within that time, so
        // delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Job 1: switch on with a global mode.
    @Test
    public void switchOnHoldsTheChosenModeInTheForeground() {
        // Rows are {select_button, expected screenOrientation}; for example {4, 0} gives
        // SCREEN_ORIENTATION_LANDSCAPE and {0, -1} gives SCREEN_ORIENTATION_UNSPECIFIED.
        int[][] table = {{0, -1}, {2, 4}, {4, 0}, {5, 8}, {6, 6}, {7, 1}, {8, 9}, {9, 7}};
        for (int[] row : table) {
            // kirikaetyuu is set beforehand so the check after 50 ms proves the service clears it.
            prefs.edit().putInt("select_button", row[0]).putBoolean("kirikaetyuu", true).commit();
            ServiceController<RotationService> c = Robolectric.buildService(RotationService.class,
                    byName(RotationService.class)).create().startCommand(0, 1);
            assertEquals(111111, shadowOf(c.get()).getLastForegroundNotificationId());
            // Exactly one window per row also proves the previous row's destroy removed its
            // overlay.
            assertEquals("code " + row[0], List.of(row[1]), orientations());
            assertEquals(row[0], prefs.getInt("current", -5));
            idle(50);
            assertFalse(prefs.getBoolean("kirikaetyuu", true));
            c.destroy();
        }
        // After the last row, code 9, current_rotation_num holds 7.
        assertEquals(7, prefs.getInt("current_rotation_num", -5));
    }

    // Job 2: another mode while on, as MainActivityNew.applyServiceState and ResetService* do it.
    @Test
    public void changingTheModeIsBridgedAndReapplied() {
        // Mode 7 holds portrait (1); idling 2 s lets startup timers finish before the switch.
        prefs.edit().putInt("select_button", 7).commit();
        ServiceController<RotationService> rot = Robolectric.buildService(RotationService.class,
                byName(RotationService.class)).create().startCommand(0, 1);
        idle(2000);

        // tsunagi keeps the old mode 7 while select_button names the new mode 4.
        prefs.edit().putInt("tsunagi", 7).putInt("select_button", 4).putBoolean("kirikaetyuu", true).commit();
        ServiceController<TsunagiService> bridge = Robolectric.buildService(TsunagiService.class,
                byName(TsunagiService.class)).create().startCommand(0, 1);
        assertEquals(111111, shadowOf(bridge.get()).getLastForegroundNotificationId());
        // The bridge adds its own window with the old orientation 1 beside the running overlay, so
        // the screen keeps portrait during the switch.
        assertEquals(List.of(1, 1), orientations());
        // A second start on the same instance rebuilds its overlay for mode 4 and adds it after
        // the bridge window.
        rot.startCommand(0, 2);
        assertEquals(List.of(1, 0), orientations());
        assertEquals(4, prefs.getInt("current", -5));
        assertTrue(prefs.getBoolean("kirikaetyuu", false));

        idle(50);
        assertFalse(prefs.getBoolean("kirikaetyuu", true));
        // By 550 ms the bridge has stopped itself and removed its window, leaving only landscape.
        idle(500);
        assertTrue(shadowOf(bridge.get()).isStoppedBySelf());
        assertEquals(List.of(0), orientations());
        // RefreshTask rebuilds the same single window.
        idle(1000);
        assertEquals(List.of(0), orientations());
        rot.destroy();
    }

    // Job 3: switch off (stopServiceByName ends in onDestroy), also with a refresh still queued.
    @Test
    public void switchOffRemovesTheOverlay() {
        ServiceController<RotationService> c = Robolectric.buildService(RotationService.class,
                byName(RotationService.class)).create().startCommand(0, 1);
        assertEquals(1, orientations().size());
        c.destroy();
        // Idling past the refresh delay shows that a refresh queued before onDestroy does not add
        // the window back.
        idle(2000);
        assertTrue(orientations().isEmpty());
    }

    // Per-app starts send "app_betsu_tekiyou" with "number": index 1..7 picks the mode, 0 defers to
    // "select_button"; a sticky restart (null intent) keeps the last choice.
    @Test
    public void manualModeFollowsNumber() {
        // Mode 9 applies only when a per-app start sends number 0.
        prefs.edit().putInt("select_button", 9).commit();
        // Number 3 picks mode 5, so the overlay holds 8, current becomes 5 and
        // current_rotation_num 3.
        Intent perApp = byName(RotationService.class).putExtra("app_betsu_tekiyou", true).putExtra("number", 3);
        ServiceController<RotationService> c = Robolectric.buildService(RotationService.class, perApp)
                .create().startCommand(0, 1);
        assertEquals(List.of(8), orientations());
        assertEquals(5, prefs.getInt("current", -5));
        assertEquals(3, prefs.getInt("current_rotation_num", -5));

        // A null intent, as on a sticky restart, must keep orientation 8 rather than fall back to
        // select_button.
        c.get().onStartCommand(null, 0, 2);
        assertEquals(List.of(8), orientations());

        // withIntent replaces the intent for later starts; number 0 defers to mode 9, giving
        // orientation 7 and current 9.
        c.withIntent(byName(RotationService.class).putExtra("app_betsu_tekiyou", true).putExtra("number", 0))
                .startCommand(0, 3);
        assertEquals(List.of(7), orientations());
        assertEquals(9, prefs.getInt("current", -5));
        c.destroy();
    }

    // Without the overlay permission nothing is added or written; "stopservice" takes the window
    // down but the service stays.
    @Test
    public void noPermissionAndStopserviceLeaveNoWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<RotationService> c = Robolectric.buildService(RotationService.class,
                byName(RotationService.class)).create().startCommand(0, 1);
        assertTrue(orientations().isEmpty());
        // Without permission the service also writes no current value.
        assertFalse(prefs.contains("current"));

        ShadowSettings.setCanDrawOverlays(true);
        // The same instance recovers once permission is granted; no restart is needed.
        c.startCommand(0, 2);
        assertEquals(1, orientations().size());
        c.withIntent(byName(RotationService.class).putExtra("stopservice", true)).startCommand(0, 3);
        assertTrue(orientations().isEmpty());
        // The window is gone, yet the service has not called stopSelf.
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }

    // Reverse portrait holds only with auto-rotate on: code 8 saves the user's setting and turns
    // it on, and the next other mode puts the saved value back.
    @Test
    public void reversePortraitForcesAutoRotateUntilTheNextMode() {
        ContentResolver cr = app.getContentResolver();
        // The user's setting is auto-rotate off, so the test can tell the saved value from the
        // forced one.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        prefs.edit().putInt("select_button", 8).commit();
        ServiceController<RotationService> c = Robolectric.buildService(RotationService.class,
                byName(RotationService.class)).create().startCommand(0, 1);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -5));
        assertTrue(prefs.getBoolean("reverse_jikkoutyuu", false));
        // RefreshTask forces it again a second later; the saved value stays the user's.
        idle(1500);

        prefs.edit().putInt("select_button", 4).commit();
        c.startCommand(0, 2);
        // Reading 0 here shows the refresh during the 1.5 s idle forced the setting again without
        // overwriting the saved user value.
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -5));
        assertFalse(prefs.getBoolean("reverse_jikkoutyuu", true));

        // A per-app start with number 0 defers to code 8 and forces it too, also when RefreshTask
        // rebuilds the overlay.
        prefs.edit().putInt("select_button", 8).commit();
        c.withIntent(byName(RotationService.class).putExtra("app_betsu_tekiyou", true).putExtra("number", 0)).startCommand(0, 3);
        // The per-app start forces auto-rotate on again from the user's 0.
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -5));
        idle(1500);
        // The refresh rebuild must keep auto-rotate on rather than restore the saved value.
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -5));
        c.destroy();
    }
}
