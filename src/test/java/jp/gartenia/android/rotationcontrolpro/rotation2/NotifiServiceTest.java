/*
 * Tests NotifiService's notification and the ResetService0, ResetService2 and ResetService4
 * services its buttons start, all through the shared "rotation" preferences. Nothing is started
 * for real: a start is queued on the shadow application, popped with getNextStartedService and run
 * by building the service with that intent, so tests can check what was queued and in which order.
 * Posted notifications come from the shadow notification manager, and their RemoteViews are
 * inflated to inspect texts and click handlers. orientationAppliedBy runs a queued RotationService
 * intent and reads the overlay it adds.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import util.RotationUtils;

@RunWith(RobolectricTestRunner.class)
public class NotifiServiceTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // Overlay permission is granted by default; buttonWithoutOverlayPermissionOnlyWarns
        // withdraws it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Starts the service the way the app does (RotationUtils) and runs its start command. */
    static <T extends Service> T run(Class<T> cls, Intent intent) {
        // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with the given
        // intent, flags 0 and start id 1.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    /** Runs RotationService from the intent it was sent and returns the orientation its overlay holds. */
    public static int orientationAppliedBy(Intent rotation) {
        // The service stays alive until the window is read, because destroying it takes its
        // overlay down.
        ServiceController<RotationService> c = Robolectric.buildService(RotationService.class, rotation).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The newest window is taken as the one this run added, since earlier overlays may still
        // be attached; with no window at all, get(-1) throws.
        int orientation = ((WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams()).screenOrientation;
        c.destroy();
        return orientation;
    }

    private NotifiService startNotifi() {
        // The start is only queued, and popping it at once means the service runs with exactly the
        // intent the app builds.
        RotationUtils.startServiceByName(app, ".rotation2.NotifiService");
        return run(NotifiService.class, shadowOf(app).getNextStartedService());
    }

    private Notification posted(int id) {
        // Returns the latest notification posted under this id, or null if none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private View shown(Notification n) {
        // Inflating the RemoteViews gives a real view tree; the FrameLayout only serves as parent
        // for layout parameters.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void notificationShowsModeAndButtonsOfTheChosenLayout() {
        // Mode 4 is held fixed so every layout is expected to show the text "Landscape".
        prefs.edit().putInt("select_button", 4).commit();
        // Each row is {notifi_layout, priority, expected layout resource id}: layouts 1 and 2
        // share a layout, layout 3 has its own.
        int[][] cases = {{1, 1, 2131493025}, {2, 2, 2131493025}, {3, 3, 2131493014}};
        for (int[] c : cases) {
            prefs.edit().putInt("notifi_layout", c[0]).putInt("priority", c[1]).commit();
            // Each pass restarts the service, so notification 111 is replaced and posted(111)
            // returns the one for this row.
            startNotifi();
            Notification n = posted(111);
            // Priority 1 selects channel my_channel_id_02; priorities 2 and 3 select
            // my_channel_id_01.
            assertEquals(c[1] == 1 ? "my_channel_id_02" : "my_channel_id_01", n.getChannelId());
            assertEquals(2131689502, n.getSmallIcon().getResId());
            assertEquals(c[2], n.contentView.getLayoutId());
            View v = shown(n);
            assertEquals("Landscape", ((TextView) v.findViewById(2131296820)).getText().toString());
            for (int id : new int[]{2131296890, 2131296891, 2131296893, 2131296895}) {
                assertTrue(v.findViewById(id).hasOnClickListeners());
            }
            // Only layout 3 counts as large: it adds the clickable 2131296892 and 2131296897 and
            // lacks 2131296896, and layouts 1 and 2 are the reverse.
            boolean large = c[0] == 3;
            assertEquals(large, v.findViewById(2131296892) != null && v.findViewById(2131296892).hasOnClickListeners());
            assertEquals(large, v.findViewById(2131296897) != null);
            assertEquals(!large, v.findViewById(2131296896) != null);
        }
    }

    @Test
    public void tappingAModeButtonSwitchesTheRotation() {
        prefs.edit().putInt("notifi_layout", 1).putInt("select_button", 2).putInt("current", 2)
                .putBoolean("main_hyoujityuu", true).commit();
        startNotifi();
        // Clicking fires the button's PendingIntent, which Robolectric queues as a started service
        // instead of running it.
        shown(posted(111)).findViewById(2131296891).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(ResetService4.class.getName(), tap.getComponent().getClassName());

        // From mode 2 the press selects 4, saves the old current 2 in tsunagi, sets kirikaetyuu
        // and queues TsunagiService, RotationService and NotifiService in that order, plus
        // MainActivityNew.
        run(ResetService4.class, tap);
        assertEquals(4, prefs.getInt("select_button", 0));
        assertEquals(2, prefs.getInt("tsunagi", 0));
        assertTrue(prefs.getBoolean("kirikaetyuu", false));
        ShadowApplication sa = shadowOf(app);
        assertTrue(sa.getNextStartedService().getComponent().getClassName().endsWith("TsunagiService"));
        Intent rotation = sa.getNextStartedService();
        assertTrue(rotation.getComponent().getClassName().endsWith("RotationService"));
        Intent notifi = sa.getNextStartedService();
        assertTrue(notifi.getComponent().getClassName().endsWith("NotifiService"));
        assertEquals(MainActivityNew.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

        // Applying the queued RotationService intent gives SCREEN_ORIENTATION_LANDSCAPE and
        // records current as 4.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationAppliedBy(rotation));
        assertEquals(4, prefs.getInt("current", 0));

        // Re-running NotifiService with the queued intent must refresh notification 111 to the new
        // mode.
        run(NotifiService.class, notifi);
        Notification n = posted(111);
        assertEquals("Landscape", ((TextView) shown(n).findViewById(2131296820)).getText().toString());
        assertEquals(2131689502, n.getSmallIcon().getResId());
    }

    @Test
    public void landscapeButtonCyclesAndSavesPerAppOnlyWhenAsked() {
        // With app_betsu and per_app_rotation_auto_save on, the mode is also stored under the key
        // named by current_app_name.
        prefs.edit().putInt("notifi_layout", 1).putInt("current", 4).putInt("select_button", 4)
                .putBoolean("app_betsu", true).putBoolean("per_app_rotation_auto_save", true)
                .putString("current_app_name", "com.example.game").commit();
        // On the small layout the landscape button cycles 4, 5, 6 and back to 4; the first press
        // also stores 3 for the app.
        run(ResetService4.class, new Intent(app, ResetService4.class));
        assertEquals(5, prefs.getInt("select_button", 0));
        assertEquals(3, prefs.getInt("com.example.game", -1));
        run(ResetService4.class, new Intent(app, ResetService4.class));
        assertEquals(6, prefs.getInt("select_button", 0));
        run(ResetService4.class, new Intent(app, ResetService4.class));
        assertEquals(4, prefs.getInt("select_button", 0));
        // The large layout has its own buttons for 5 and 8: its landscape button always means 4.
        prefs.edit().putInt("notifi_layout", 3).putInt("select_button", 5).commit();
        run(ResetService4.class, new Intent(app, ResetService4.class));
        assertEquals(4, prefs.getInt("select_button", 0));
        // ResetService0 and ResetService2 write their own mode and per-app value.
        run(ResetService0.class, new Intent(app, ResetService0.class));
        assertEquals(0, prefs.getInt("select_button", -1));
        assertEquals(0, prefs.getInt("com.example.game", -1));
        run(ResetService2.class, new Intent(app, ResetService2.class));
        assertEquals(2, prefs.getInt("select_button", -1));
        assertEquals(1, prefs.getInt("com.example.game", -1));
    }

    @Test
    public void buttonWithoutOverlayPermissionOnlyWarns() {
        // Overrides the grant from setUp for this test only.
        ShadowSettings.setCanDrawOverlays(false);
        prefs.edit().putInt("select_button", 7).commit();
        run(ResetService2.class, new Intent(app, ResetService2.class));
        assertEquals(7, prefs.getInt("select_button", 0));
        assertEquals(app.getString(jp.gartenia.android.rotationcontrolpro.R.string.if_2_tellmac),
                ShadowToast.getTextOfLatestToast());
        // Besides the toast nothing else happens: select_button stays 7 and no service is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void foregroundStartGoesForegroundEvenWhenNothingCanBeBuilt() {
        // Priority 7 is outside the values 1 to 3 used above.
        prefs.edit().putInt("priority", 7).commit();
        NotifiService s = startNotifi();
        // The foreground id 111111 is separate from the posted notification id 111, and the
        // service must still be in the foreground with some notification.
        assertEquals(111111, shadowOf(s).getLastForegroundNotificationId());
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        assertFalse(shadowOf(s).isForegroundStopped());
    }
}
