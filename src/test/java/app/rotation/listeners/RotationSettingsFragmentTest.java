/*
 * Robolectric tests of the rotation settings panel inside MainActivityNew. Each test starts fully
 * granted, may seed the "rotation" preferences, opens the screen, then taps rows and dialog
 * options. It checks the stored preference, the label on the panel, and the services or activity
 * the tap started. Denials are simulated per test through the shadows of AppOpsManager and the
 * application, or through Settings.Secure. The tap must then lead to MP_PermissionActivity with
 * the matching extra instead of storing the choice.
 */
package app.rotation.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import jp.gartenia.android.rotationcontrolpro.R;
import jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew;
import jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RotationSettingsFragmentTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Set by open(), so every test calls open() before looking up views.
     */
    private MainActivityNew activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Same file name the app reads, so values written here before open() are what the screen
        // starts from.
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // Runs before every test, so each test's denials start from a fully granted state.
        MainActivityNewTest.grantAll(app);
    }

    private void open() {
        activity = MainActivityNewTest.open();
        // The result is dropped here and between later steps; the tests rely on each call leaving
        // only the services started after it.
        MainActivityNewTest.startedServices(app);
        // Clears activities started while opening, so nextActivity returns the one a tap launched.
        shadowOf(app).clearNextStartedActivities();
    }

    private String text(int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the panel and returns the dialog it opened. */
    private Dialog tap(int row) {
        activity.findViewById(row).performClick();
        // Returns the last dialog shown, so a tap that opens none hands back an older dialog.
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextActivity() {
        // Each call takes one recorded start; it returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void perAppToggleStoresItUpdatesItsLabelAndTheHostPanel() {
        // Seeded off so the first tap below turns the per-app mode on.
        prefs.edit().putBoolean("app_betsu", false).apply();
        open();

        activity.findViewById(R.id.app_status_row).performClick();
        assertTrue(prefs.getBoolean("app_betsu", false));
        assertEquals(app.getString(R.string.on), text(R.id.app_status_text));
        assertTrue(((Switch) activity.findViewById(R.id.app_switch)).isChecked());
        // The per-app layout hides while the mode is on and shows again once it is off.
        assertEquals(View.GONE, activity.findViewById(R.id.appbetsulayout).getVisibility());
        // Turning the mode on starts DetectService.
        assertTrue(MainActivityNewTest.startedServices(app).contains(".rotation2.DetectService"));

        activity.findViewById(R.id.app_status_row).performClick();
        assertFalse(prefs.getBoolean("app_betsu", true));
        assertEquals(app.getString(R.string.off), text(R.id.app_status_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbetsulayout).getVisibility());
    }

    @Test
    public void perAppToggleWithoutItsPermissionOpensThePermissionScreenOnly() {
        prefs.edit().putBoolean("app_betsu", false).apply();
        open();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED makes the usage-access check fail, so the tap must leave app_betsu
        // unchanged.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        activity.findViewById(R.id.app_status_row).performClick();
        assertFalse(prefs.getBoolean("app_betsu", true));
        Intent next = nextActivity();
        assertEquals(MP_PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The usage extra tells the permission screen which row to ask for.
        assertTrue(next.getBooleanExtra("usage", false));
    }

    @Test
    public void chargingAndHeadsetDialogsStoreTheModeAndApplyItWhilePlugged() {
        // With jyuudentyuu true and both current and select_button at 2, the choice below is
        // applied at once as well as stored.
        prefs.edit().putBoolean("jyuudentyuu", true).putInt("current", 2).putInt("select_button", 2).apply();
        open();

        // Option 4 is mode 5, sent to the services as index 3.
        Dialog dialog = tap(R.id.charging_row);
        dialog.findViewById(R.id.option4).performClick();
        assertEquals(5, prefs.getInt("charging", -1));
        assertEquals(app.getString(R.string.mode_reverse_landscape), text(R.id.charging_text));
        // tsunagi takes 2 after the choice, matching the seeded current.
        assertEquals(2, prefs.getInt("tsunagi", -1));
        assertFalse(dialog.isShowing());
        // getNextStartedService returns starts in order: TsunagiService first, then
        // RotationService with the per-app flag and the index.
        Intent first = shadowOf(app).getNextStartedService();
        assertTrue(first.getComponent().getClassName().endsWith(".rotation2.TsunagiService"));
        Intent rotation = shadowOf(app).getNextStartedService();
        assertTrue(rotation.getComponent().getClassName().endsWith(".rotation2.RotationService"));
        assertTrue(rotation.getBooleanExtra("app_betsu_tekiyou", false));
        assertEquals(3, rotation.getIntExtra("number", -1));
        MainActivityNewTest.startedServices(app);

        // Option 1 (mode 0) is applied when current differs from 0, whatever select_button holds.
        tap(R.id.charging_row).findViewById(R.id.option1).performClick();
        assertEquals(0, prefs.getInt("charging", -1));
        assertTrue(MainActivityNewTest.startedServices(app).contains(".rotation2.RotationService"));

        // No headset plugged: the mode is stored and labelled, nothing is applied.
        tap(R.id.jack_row).findViewById(R.id.option8).performClick();
        // In the jack dialog, option8 stores 9.
        assertEquals(9, prefs.getInt("jack", -1));
        assertEquals(app.getString(R.string.mode_sensor_portrait), text(R.id.jack_text));
        assertTrue(MainActivityNewTest.startedServices(app).isEmpty());
    }

    @Test
    public void notificationDialogsStorePriorityLayoutAndPattern() {
        open();

        tap(R.id.notification_info).findViewById(R.id.option2).performClick();
        // Here option2 stores 1, and the label shows the priority name.
        assertEquals(1, prefs.getInt("priority", -1));
        assertEquals(app.getString(R.string.priority_high), text(R.id.notification_info_text));
        assertTrue(MainActivityNewTest.startedServices(app).contains(".rotation2.NotifiService"));

        tap(R.id.notification_place).findViewById(R.id.option3).performClick();
        // option3 stores 2, and the label shows the stored number itself.
        assertEquals(2, prefs.getInt("notifi_layout", -1));
        assertEquals("2", text(R.id.notification_place_text));

        Dialog pattern = tap(R.id.notification_pattern);
        // The pattern dialog hides option3, so option4 is the next visible choice and stores 3.
        assertEquals(View.GONE, pattern.findViewById(R.id.option3).getVisibility());
        pattern.findViewById(R.id.option4).performClick();
        assertEquals(3, prefs.getInt("notifi_pattern", -1));
        assertEquals(app.getString(R.string.pattern_3), text(R.id.notification_pattern_text));
        MainActivityNewTest.startedServices(app);

        // Pattern 3 keeps the notification service down: a new priority does not start it.
        tap(R.id.notification_info).findViewById(R.id.option4).performClick();
        assertEquals(3, prefs.getInt("priority", -1));
        // Pattern 3 has been stored, so the priority change starts no NotifiService.
        assertFalse(MainActivityNewTest.startedServices(app).contains(".rotation2.NotifiService"));

        // Without the notification permission the pattern row leads to the permission screen.
        shadowOf(app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // Clicked directly rather than through tap, because no dialog is expected.
        activity.findViewById(R.id.notification_pattern).performClick();
        Intent next = nextActivity();
        assertEquals(MP_PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("notification", false));
    }

    @Test
    public void detectionMethodDialogStoresTheChoiceOrAsksForItsPermission() {
        open();

        Dialog dialog = tap(R.id.detect_row);
        // option3 picks usage-based detection, which turns detect_by_accessibility off.
        dialog.findViewById(R.id.option3).performClick();
        assertFalse(prefs.getBoolean("detect_by_accessibility", true));
        assertEquals(app.getString(R.string.detect_usage), text(R.id.detect_text));
        assertTrue(MainActivityNewTest.startedServices(app).contains(".rotation2.DetectService"));

        // The accessibility service is off: the choice is stored as pending and its screen opens.
        dialog.findViewById(R.id.option2).performClick();
        assertTrue(prefs.getBoolean("detect_by_accessibility", false));
        assertTrue(prefs.getBoolean("detect_kirikaemati1", false));
        assertEquals(app.getString(R.string.detect_accessibility), text(R.id.detect_text));
        Intent next = nextActivity();
        assertTrue(next.getBooleanExtra("access", false));
        // The requested package is the app's own.
        assertEquals(app.getPackageName(), next.getStringExtra("access_package"));
        assertFalse(dialog.isShowing());

        // With the service on, accessibility detection turns lock off.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/jp.gartenia.android.rotationcontrolpro.Access");
        // Lock is seeded on so the test can see accessibility detection clear it.
        prefs.edit().putBoolean("lock", true).apply();
        tap(R.id.detect_row).findViewById(R.id.option2).performClick();
        assertFalse(prefs.getBoolean("lock", true));
        assertEquals(app.getString(R.string.off), text(R.id.lock_text));
    }

    @Test
    public void lockIsRefusedWithAccessibilityDetectionAndAsksForTheServiceOtherwise() {
        prefs.edit().putBoolean("detect_by_accessibility", true).apply();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/jp.gartenia.android.rotationcontrolpro.Access");
        open();
        // Accessibility detection is on and its service enabled, so lock stays off and a dialog is
        // shown instead.
        activity.findViewById(R.id.lock_row).performClick();
        assertFalse(prefs.getBoolean("lock", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        prefs.edit().putBoolean("detect_by_accessibility", false).apply();
        // An empty setting means no accessibility service is enabled.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        activity.findViewById(R.id.lock_row).performClick();
        assertTrue(prefs.getBoolean("lock", false));
        // The pending flag is stored alongside lock while the service still has to be turned on.
        assertTrue(prefs.getBoolean("lock_user_hojyo_mati", false));
        assertEquals(app.getString(R.string.on), text(R.id.lock_text));
        // The started activity carries the lock-specific description string.
        assertEquals(app.getString(R.string.access_lock_desc), nextActivity().getStringExtra("access_desc"));
    }

    @Test
    public void helpDialogsOpenAndClose() {
        open();
        // Both help rows open a dialog that closes through its close_button.
        for (int row : new int[]{R.id.charging_info_row, R.id.jack_info_row}) {
            Dialog help = tap(row);
            assertTrue(help.isShowing());
            help.findViewById(R.id.close_button).performClick();
            assertFalse(help.isShowing());
        }
        // The permission info dialog shows its title in custom_title.
        Dialog info = tap(R.id.permission_info_row);
        assertEquals(app.getString(R.string.permission_info_title),
                ((TextView) info.findViewById(R.id.custom_title)).getText().toString());

        activity.findViewById(R.id.selected_app_row).performClick();
        // The selected-app row opens AppListActivity, matched by class-name suffix.
        assertTrue(nextActivity().getComponent().getClassName().endsWith("rotation2.AppListActivity"));
    }
}
