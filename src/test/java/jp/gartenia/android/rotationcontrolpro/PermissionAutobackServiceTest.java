/*
 * Tests for PermissionAutobackService, which polls in the foreground for a permission grant and
 * then reopens MainActivityNew. The overlay test flips PermissionHelper.overlayGranted and expects
 * exactly one reopen, with an immutable content intent on the notification. The accessibility test
 * enables the app's accessibility service in secure settings and expects preference writes and a
 * self-stop. overlayGranted is static, so tearDown clears it.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import permission.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionAutobackServiceTest {

    /**
     * JUnit creates a new instance for each test, so these fields are set once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @After
    public void tearDown() {
        PermissionHelper.overlayGranted = false;
    }

    /** Runs the service's 700 ms poller (a Timer thread posting to the main looper) until it opens a screen. */
    private Intent waitForScreen(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void overlayGrantReopensTheRootMainScreen() throws Exception {
        // Started as the root MainActivityNew's overlay dialog starts it.
        Intent start = new Intent(app, PermissionAutobackService.class).putExtra("overlay", true);
        ServiceController<PermissionAutobackService> controller = Robolectric.buildService(PermissionAutobackService.class, start).create().startCommand(0, 1);
        // Asked a second time: still one poller.
        controller.startCommand(0, 2);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The notification's tap intent must be immutable and open MainActivityNew.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityNew.class.getName(), tap.getComponent().getClassName());

        // Before the grant, no screen opens within 200 ms.
        assertNull(waitForScreen(20));
        PermissionHelper.overlayGranted = true;
        Intent resume = waitForScreen(300);
        assertEquals(MainActivityNew.class.getName(), resume.getComponent().getClassName());
        // The reopen is started from a service, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((resume.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No second reopen within about 1.5 s more, two further poll periods.
        assertNull(waitForScreen(150));
        controller.destroy();
    }

    @Test
    public void accessibilityGrantStoresPerAppModeWhenAskedAndStops() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        // Starts false, so a true value afterward shows that the "save" extra made the service
        // write it.
        prefs.edit().putBoolean("app_betsu", false).apply();
        Intent start = new Intent(app, PermissionAutobackService.class).putExtra("save", true);
        ServiceController<PermissionAutobackService> controller = Robolectric.buildService(PermissionAutobackService.class, start).create().startCommand(0, 1);
        // Enables the app's ".Access" component by writing package/class form into the secure
        // setting the service watches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + app.getPackageName() + ".Access");
        assertEquals(MainActivityNew.class.getName(), waitForScreen(300).getComponent().getClassName());
        assertTrue(prefs.getBoolean("app_betsu", false));
        assertTrue(prefs.getBoolean("syokai_permission_ok_zumi", false));
        // After reopening the screen, the service stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
