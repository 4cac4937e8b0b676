/*
 * Robolectric tests that send real headset and power broadcasts to the receiver, then check the
 * flags it writes to the "rotation" preferences and the services it starts. setUp stores the modes
 * and runs NotifiService once, which registers the receiver. It then empties the started-service
 * queue, so each test sees only what its broadcasts cause. After a plug-in or power-connected
 * broadcast, the helpers expect TsunagiService, RotationService and NotifiService to start in that
 * order. They replay the NotifiService start to read the label shown in the built notification.
 * Unplugging must bring back the earlier portrait mode through the same three starts.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiServiceTest;
import util.RotationUtils;

@RunWith(RobolectricTestRunner.class)
public class HeadsetStateReceiverTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Records the services the app starts; each getNextStartedService call takes the next one off
     * the queue, so the helpers must read them in start order.
     */
    private ShadowApplication sa;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sa = shadowOf(app);
        // Overlay drawing is reported as allowed for every test here.
        ShadowSettings.setCanDrawOverlays(true);
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // The mode before: portrait (7), applied; headset wants landscape (4), charging reverse
        // portrait (8).
        prefs.edit().putInt("select_button", 7).putInt("current", 7).putInt("jack", 4)
                .putInt("charging", 8).putInt("notifi_layout", 1).commit();
        // NotifiService registers the receiver, as when the switch is turned on.
        RotationUtils.startServiceByName(app, ".rotation2.NotifiService");
        // Builds NotifiService from the very intent that startServiceByName queued, then runs
        // onCreate and onStartCommand as the system would.
        Robolectric.buildService(NotifiService.class, sa.getNextStartedService()).create().startCommand(0, 1);
        // Drops setup's own starts so the queue holds nothing but what later broadcasts cause.
        sa.clearStartedServices();
    }

    /**
     * sendBroadcast only queues delivery on the main looper; idling runs the receiver before the
     * caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the NotifiService start the receiver sent and returns the status line and icon slot. */
    private View notificationFrom(Intent notifi) {
        ServiceController<NotifiService> c = Robolectric.buildService(NotifiService.class, notifi).create().startCommand(0, 1);
        // Reads whatever the service posted under id 111 during onStartCommand.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
        c.destroy();
        // Inflates the RemoteViews into a throwaway parent so its views can be found by id.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Checks the three starts that follow unplugging, in queue order. RotationService carries no
     * "number" extra and applies PORTRAIT, which is the stored "current" of 7. The rebuilt
     * notification must read "Portrait".
     */
    private void assertRestored() {
        assertTrue(sa.getNextStartedService().getComponent().getClassName().endsWith("TsunagiService"));
        Intent rotation = sa.getNextStartedService();
        assertTrue(rotation.getComponent().getClassName().endsWith("RotationService"));
        assertFalse(rotation.hasExtra("number"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, NotifiServiceTest.orientationAppliedBy(rotation));
        Intent notifi = sa.getNextStartedService();
        assertEquals("Portrait", ((TextView) notificationFrom(notifi).findViewById(2131296820)).getText().toString());
    }

    /**
     * Checks the three starts that follow a plug-in. "tsunagi" must keep 7, the mode in effect
     * beforehand. RotationService must carry the per-app flag and the given "number". For example,
     * the headset case expects number 2 and LANDSCAPE from a stored "jack" of 4. The notification
     * intent must set shownExtra, and its layout must show the label and a visible second view.
     */
    private void assertApplied(int number, int orientation, String shownExtra, String label) {
        assertEquals(7, prefs.getInt("tsunagi", 0));
        assertTrue(sa.getNextStartedService().getComponent().getClassName().endsWith("TsunagiService"));
        Intent rotation = sa.getNextStartedService();
        assertTrue(rotation.getComponent().getClassName().endsWith("RotationService"));
        assertTrue(rotation.getBooleanExtra("app_betsu_tekiyou", false));
        assertEquals(number, rotation.getIntExtra("number", -1));
        assertEquals(orientation, NotifiServiceTest.orientationAppliedBy(rotation));
        Intent notifi = sa.getNextStartedService();
        assertTrue(notifi.getBooleanExtra(shownExtra, false));
        View v = notificationFrom(notifi);
        assertEquals(label, ((TextView) v.findViewById(2131296820)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(2131296412).getVisibility());
    }

    @Test
    public void headsetInAppliesJackAndOutRestores() {
        // A "state" of 1 reports the headset as plugged in.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(prefs.getBoolean("jacktyuu", false));
        assertApplied(2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "jacktyuuhyouji", "Landscape");

        // A "state" of 0 reports it as removed, which clears "jacktyuu" and restores the mode.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(prefs.getBoolean("jacktyuu", true));
        assertRestored();
    }

    @Test
    public void powerConnectedAppliesChargingAndDisconnectedRestores() {
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(prefs.getBoolean("jyuudentyuu", false));
        assertApplied(6, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, "jyuudenntyuuhyouji", "Reverse portrait");

        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(prefs.getBoolean("jyuudentyuu", true));
        assertRestored();
    }

    @Test
    public void powerChangesOnlyMarkTheStateWhenNothingIsToBeApplied() {
        // A charging rotation equal to the current mode, or none at all, starts nothing.
        prefs.edit().putInt("charging", 7).commit();
        // "charging" is 7, the same as "current", so only the "jyuudentyuu" flag changes.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(prefs.getBoolean("jyuudentyuu", false));
        assertNull(sa.getNextStartedService());
        // A "charging" of 0 means no charging mode, so disconnecting only clears the flag.
        prefs.edit().putInt("charging", 0).commit();
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(prefs.getBoolean("jyuudentyuu", true));
        assertNull(sa.getNextStartedService());
    }
}
