/*
 * Robolectric tests check that the app's receiver for boot and package replacement brings the
 * rotation services back, following the same preference switches as the main screen. deliver sends
 * the system broadcast to this package, runs the main looper so the receiver executes, and returns
 * every service intent queued by it. names cuts the package prefix off each class name, so the
 * assertions compare short names such as ".Access". The first test also builds the restarted
 * RotationService from its own intent to confirm that the saved mode reaches its overlay window.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.work.impl.background.systemalarm.keys.SystemAlarmKeys;

import java.util.ArrayList;
import java.util.List;

import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Sends the system broadcast and returns the services it started, by class-name tail. */
    private List<Intent> deliver(String action) {
        // setPackage limits delivery to this app's receivers, and idling the main looper is needed
        // because the broadcast is handled there, not during sendBroadcast.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) started.add(i);
        return started;
    }

    private List<String> names(List<Intent> intents) {
        List<String> list = new ArrayList<>();
        // With the package "jp.gartenia.android.rotationcontrolpro", the class
        // "jp.gartenia.android.rotationcontrolpro.Access" becomes ".Access".
        for (Intent i : intents) list.add(i.getComponent().getClassName().substring(app.getPackageName().length()));
        return list;
    }

    // Job 4: boot or update with "dousatyuu" on brings the services back, and the restarted
    // RotationService holds the saved mode again.
    @Test
    public void bootAndUpdateRestartTheServices() {
        // The stored mode 6 is the value later read back as the overlay's screenOrientation.
        prefs.edit().putBoolean("dousatyuu", true).putInt("select_button", 6).commit();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            List<Intent> started = deliver(action);
            // The action is used as the assertion message, so a failure names which of the two
            // broadcasts went wrong.
            assertEquals(action, List.of(".rotation2.RotationService", ".rotation2.NotifiService"), names(started));
            // The NotifiService intent is marked with the WorkManager start-foreground key as
            // true.
            assertTrue(started.get(1).getBooleanExtra(SystemAlarmKeys.START_FOREGROUND, false));

            // The service is built from the receiver's own intent, so onStartCommand sees the same
            // extras the receiver sent.
            RotationService service = Robolectric.buildService(RotationService.class, started.get(0))
                    .create().startCommand(0, 1).get();
            // The restarted service puts itself in the foreground with notification id 111111.
            assertEquals(111111, shadowOf(service).getLastForegroundNotificationId());
            WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            assertEquals(6, ((WindowManager.LayoutParams) views.get(0).getLayoutParams()).screenOrientation);
            // The service is torn down before the loop delivers the next action.
            service.onDestroy();
        }
    }

    // What comes back follows the same switches as the main screen's start: "lock" hands the
    // orientation to Access, per-app detection by usage stats adds DetectService and its alarm
    // chain, and with "dousatyuu" off nothing starts.
    @Test
    public void restartFollowsTheSwitches() {
        // "dousatyuu" is never written in this test, yet the boot broadcast starts services, so an
        // absent flag counts as on.
        prefs.edit().putBoolean("lock", true).putBoolean("app_betsu", true)
                .putBoolean("detect_by_accessibility", false).commit();
        List<Intent> started = deliver(Intent.ACTION_BOOT_COMPLETED);
        // Order: Access replaces RotationService because of "lock", then NotifiService, then
        // DetectService and its alarm service, added by per-app detection through usage stats.
        assertEquals(List.of(".Access", ".rotation2.NotifiService", ".rotation2.DetectService",
                ".rotation2.AlarmSetOreoService50"), names(started));
        // The alarm service is started with "initial_set" true, marking the first link of its
        // chain.
        assertTrue(started.get(3).getBooleanExtra("initial_set", false));

        prefs.edit().putBoolean("dousatyuu", false).commit();
        // With "dousatyuu" false, both broadcasts return empty lists.
        assertTrue(deliver(Intent.ACTION_MY_PACKAGE_REPLACED).isEmpty());
        assertTrue(deliver(Intent.ACTION_BOOT_COMPLETED).isEmpty());
    }
}
