/*
 * Robolectric tests for Main2Activity: its rotation and notification dialogs, the review prompt,
 * and which services it starts when it resumes. setUp marks the intro as shown, marks rotation
 * control as running ("dousatyuu") and stores mode 4. Each test starts the activity through its
 * full lifecycle and drains the services that startup launched. It then clicks views and compares
 * the ordered short class names of started or stopped services. The dialogs are reached through
 * Main2Activity's static rotationDialog and notifiDialog fields.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.gartenia.android.my_rate_recommend.MyRateSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // This is the same "rotation" file the activity reads. apply() updates the in-memory
        // values at once, so they are already in place when start() runs.
        prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("intro_hyoujizumi", true).putBoolean("dousatyuu", true).putInt("select_button", 4).apply();
    }

    /** Nothing in the app starts this screen: the host starts it. */
    private Main2Activity start() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Takes intents from the chosen queue until it returns null, so one call empties it. Names are
     * kept in queue order, so comparing Lists also checks the start order. Calling it right after
     * start() throws away the activity's startup starts.
     */
    private List<String> drain(boolean stopped) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = stopped ? shadowApp.getNextStoppedService() : shadowApp.getNextStartedService()) != null) {
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }

    /**
     * The drawable's source resource id tells radio_on apart from radio_off.
     */
    private int imageOf(android.app.Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rotationDialogShowsTheModeAndItsChoiceRestartsTheServices() {
        Main2Activity activity = start();
        drain(false);
        activity.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a stored mode of 4, the dialog marks select2 as on and select1 as off.
        assertEquals(R.mipmap.radio_on, imageOf(Main2Activity.rotationDialog, R.id.select2_img));
        assertEquals(R.mipmap.radio_off, imageOf(Main2Activity.rotationDialog, R.id.select1_img));

        // Choosing select5 stores 7 and moves the old mode 4 into "tsunagi". It starts the three
        // services in order, and RotationService is also stopped along the way.
        Main2Activity.rotationDialog.findViewById(R.id.select5).performClick();
        assertEquals(7, prefs.getInt("select_button", -1));
        assertEquals(4, prefs.getInt("tsunagi", -1));
        assertEquals(List.of(".rotation2.TsunagiService", ".rotation2.RotationService", ".rotation2.NotifiService"), drain(false));
        assertTrue(drain(true).contains(".rotation2.RotationService"));

        // With rotation control off, a choice stops the services.
        prefs.edit().putBoolean("dousatyuu", false).apply();
        activity.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Main2Activity.rotationDialog.findViewById(R.id.select0).performClick();
        assertEquals(0, prefs.getInt("select_button", -1));
        assertEquals(List.of(".rotation2.RotationService", ".rotation2.NotifiService"), drain(true));
        assertTrue(drain(false).isEmpty());

        // With per-app rotation on, the choice is the home screen's mode.
        String home = jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNewTest.addHomeApp(app).getPackageName();
        prefs.edit().putBoolean("app_betsu", true).putBoolean("per_app_rotation_auto_save", true).apply();
        activity.findViewById(R.id.img1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With per-app rotation and auto-save on, select6 writes 6 both to "homeapp_select_button"
        // and under the home package's key.
        Main2Activity.rotationDialog.findViewById(R.id.select6).performClick();
        assertEquals(6, prefs.getInt("homeapp_select_button", -1));
        assertEquals(6, prefs.getInt(home, -1));
    }

    @Test
    public void reviewScreenOpensAfterThreeDaysWithTheAppsNamePrefsAndPrivacyPage() {
        // "reviewtime" lies four days in the past and "reviewzumi" is false, so opening the screen
        // must launch the review screen.
        prefs.edit().putLong("reviewtime", System.currentTimeMillis() - 4L * 24 * 3600000).putBoolean("reviewzumi", false).apply();
        start();
        Intent review = shadowApp.getNextStartedActivity();
        // Skips any other activities started first, up to MyRateSettingsActivity.
        while (!review.getComponent().getClassName().equals(MyRateSettingsActivity.class.getName())) {
            review = shadowApp.getNextStartedActivity();
        }
        assertEquals(app.getString(R.string.app_name), review.getStringExtra("app_name"));
        assertEquals("rotation", review.getStringExtra("pref_name"));
        assertEquals("https://developer.example/rotationcontrolpro", review.getStringExtra("privacy_url"));
    }

    @Test
    public void notificationDialogStoresThePatternAndRestartsTheNotification() {
        Main2Activity activity = start();
        drain(false);
        activity.findViewById(R.id.img2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // select3 stores pattern 3, and NotifiService is stopped once and started once.
        Main2Activity.notifiDialog.findViewById(R.id.select3).performClick();
        assertEquals(3, prefs.getInt("notifi_pattern", -1));
        assertEquals(List.of(".rotation2.NotifiService"), drain(true));
        assertEquals(List.of(".rotation2.NotifiService"), drain(false));
    }

    @Test
    public void resumeStartsTheServicesOnlyWhenTheRotationServiceIsNotRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, "jp.gartenia.android.rotationcontrolpro.rotation2.RotationService");
        // Makes ActivityManager report RotationService as running, so resuming must start nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        start();
        assertTrue(drain(false).isEmpty());

        // With no running services reported, resuming starts RotationService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        start();
        assertTrue(drain(false).contains(".rotation2.RotationService"));
    }
}
