/*
 * Robolectric tests for the Access accessibility service. On window-state events it picks a
 * rotation mode per app from the "rotation" prefs and starts RotationService with that mode as
 * "number"; with lock on, it instead sends the mode to Access itself, which shows it in its own
 * overlay. setUp turns on app_betsu, gives com.example.game mode 2, registers activities for both
 * example packages so their windows count as activity windows, grants the overlay and creates the
 * service. started() drains the shadow's service queue, so each check sees only the intents from
 * the latest event.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;
    private Access access;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // Per-app modes are stored under the package name as the key.
        prefs.edit().putBoolean("app_betsu", true).putInt("com.example.game", 2).commit();
        // Registering the component lets the pkg + ".Main" class found in events resolve to an
        // activity; the Toast class is never registered.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.game", "com.example.game.Main"));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.other", "com.example.other.Main"));
        ShadowSettings.setCanDrawOverlays(true);
        access = Robolectric.buildService(Access.class).create().get();
    }

    private void windowOf(String pkg) {
        // The event's class is pkg + ".Main", which matches the component registered in setUp.
        AccessibilityEvent ev = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        ev.setPackageName(pkg);
        ev.setClassName(pkg + ".Main");
        access.onAccessibilityEvent(ev);
    }

    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            list.add(intent);
        }
        return list;
    }

    /**
     * Matches by class-name suffix and returns the first hit, or null when nothing matches.
     */
    private static Intent find(List<Intent> intents, String suffix) {
        for (Intent intent : intents) {
            if (intent.getComponent().getClassName().endsWith(suffix)) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void windowOfAnAppAppliesItsMode_andOfAnAppWithNoneTheGlobalMode() {
        windowOf("com.example.game");
        Intent rotation = find(started(), ".rotation2.RotationService");
        assertNotNull(rotation);
        // The game's stored 2 arrives unchanged as number, and its package is saved as the current
        // one.
        assertEquals(2, rotation.getIntExtra("number", -1));
        assertEquals("com.example.game", prefs.getString("current_package_name", null));

        // A window of a class that is no activity changes nothing.
        AccessibilityEvent toast = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        toast.setPackageName("com.example.other");
        toast.setClassName("android.widget.Toast$TN");
        access.onAccessibilityEvent(toast);
        // A non-activity window starts no service at all.
        assertTrue(started().isEmpty());

        windowOf("com.example.other");
        rotation = find(started(), ".rotation2.RotationService");
        assertNotNull(rotation);
        // com.example.other has no stored mode, so number is 0; the test also expects tsunagi to
        // be 4.
        assertEquals(0, rotation.getIntExtra("number", -1));
        assertEquals(4, prefs.getInt("tsunagi", -1));
    }

    @Test
    public void autoSave_anAppWithNoModeWhileChargingGetsTheChargingMode() {
        // Auto-save is on, com.example.other is stored as 0, charging is 7, current is 2, and
        // jyuudentyuu is true.
        prefs.edit().putBoolean("per_app_rotation_auto_save", true).putInt("com.example.other", 0)
                .putInt("charging", 7).putInt("current", 2).putBoolean("jyuudentyuu", true).commit();
        windowOf("com.example.game");
        assertEquals(2, find(started(), ".rotation2.RotationService").getIntExtra("number", -1));
        windowOf("com.example.other");
        // Charging portrait (7) is per-app number 5.
        assertEquals(5, find(started(), ".rotation2.RotationService").getIntExtra("number", -1));
    }

    @Test
    public void perAppNumberZeroWithGlobalReversePortraitForcesAutoRotate() {
        ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        prefs.edit().putInt("select_button", 8).commit();
        // Calls onStartCommand directly with app_betsu_tekiyou and number 0, while select_button
        // is 8 and auto-rotate is off.
        Intent start = new Intent(app, Access.class).putExtra("app_betsu_tekiyou", true).putExtra("number", 0);
        access.onStartCommand(start, 0, 1);
        // Per-app 0 with global 8 switches system auto-rotate on (1).
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -5));
        // Started again in reverse portrait, it keeps the user's value to put back.
        access.onStartCommand(start, 0, 2);
        // After the second start, accelerometer_rotation still holds 0, the original setting, not
        // the 1 written by the first start.
        assertEquals(0, prefs.getInt("accelerometer_rotation", -5));
    }

    @Test
    public void withLockOnAccessHoldsTheModeInItsOwnOverlay() {
        // With lock and kirikaetyuu set, no RotationService intent is expected; only intents to
        // Access.
        prefs.edit().putBoolean("lock", true).putBoolean("kirikaetyuu", true).commit();
        windowOf("com.example.game");
        List<Intent> intents = started();
        assertEquals(null, find(intents, ".rotation2.RotationService"));

        // The system hands Access its own start intents: first stop_access, then the mode.
        for (Intent intent : intents) {
            if (intent.getComponent().getClassName().endsWith(".Access")) {
                access.onStartCommand(intent, 0, 1);
            }
        }
        WindowManager wm = (WindowManager) access.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Exactly one overlay view exists; the later check shows that a new mode replaces the view
        // rather than adding one.
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
        // The game's mode 2 shows up as a landscape overlay, with current set to 4.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, params.screenOrientation);
        assertEquals(4, prefs.getInt("current", -1));
        assertTrue(prefs.getBoolean("lock", false));

        // SettingsApplyTask ends the switch 50 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(prefs.getBoolean("kirikaetyuu", true));

        // Back to an app with no mode: the overlay is replaced by one with the global choice.
        prefs.edit().putInt("select_button", 7).commit();
        windowOf("com.example.other");
        for (Intent intent : started()) {
            if (intent.getComponent().getClassName().endsWith(".Access")) {
                access.onStartCommand(intent, 0, 1);
            }
        }
        views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, params.screenOrientation);
    }
}
