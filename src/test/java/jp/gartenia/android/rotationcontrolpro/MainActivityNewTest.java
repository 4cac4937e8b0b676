/*
 * Robolectric tests for MainActivityNew: its tabs and drawer, the power and theme switches, the
 * rotation dialog, the overlay permission flow and the first-run redirects. setUp allows the
 * usage-stats and write-settings app ops, grants WRITE_SETTINGS and overlay drawing, and marks the
 * intro as shown, so the screen opens without redirecting. PermissionHelper.overlayGranted is a
 * static flag and the night mode is process-wide, so tearDown resets both between tests. Here
 * drain collects names into a Set, so these tests check which services were started or stopped,
 * not their order.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.HashSet;
import java.util.Set;

import app.rotation.listeners.RotationSettingsFragment;
import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import permission.PermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private Application app;
    private ShadowApplication shadowApp;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allows the usage-stats and write-settings app ops for this app's own uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowApp.grantPermissions(Manifest.permission.WRITE_SETTINGS);
        prefs.edit().putBoolean("intro_hyoujizumi", true).apply();
    }

    @After
    public void tearDown() {
        // Tests set this static flag, and it would otherwise carry over into the next test.
        PermissionHelper.overlayGranted = false;
        // setDefaultNightMode is static, so the theme test's MODE_NIGHT_YES would last beyond that
        // test without this reset.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Opened as QuickSettingTileService and PermissionAutobackService open it. */
    private MainActivityNew start() {
        // Adds FLAG_ACTIVITY_NEW_TASK, the flag needed to start an activity from a non-activity
        // context.
        Intent intent = new Intent(app, MainActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Unlike the ordered list in Main2ActivityTest, a Set drops duplicates and order.
     */
    private Set<String> drain(boolean stopped) {
        Set<String> names = new HashSet<>();
        Intent intent;
        while ((intent = stopped ? shadowApp.getNextStoppedService() : shadowApp.getNextStartedService()) != null) {
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void opensWithTabsDrawerAndSwitchesThatDriveServicesAndTheme() {
        MainActivityNew activity = start();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        // Three tabs, with the first one selected and RotationSettingsFragment shown in the
        // container.
        assertEquals(3, tabs.getMenu().size());
        assertEquals(R.id.navigation1, tabs.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RotationSettingsFragment);
        assertNotNull(((DrawerLayout) activity.findViewById(R.id.drawerLayout)));
        assertNotNull(((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(R.id.action_intro));
        // With "dousatyuu" never seeded, the power switch still starts checked and startup starts
        // RotationService.
        assertTrue(activity.powerSwitch.isChecked());
        assertTrue(drain(false).contains(".rotation2.RotationService"));

        // Power off stops the services, power on starts them again.
        activity.powerSwitch.performClick();
        assertFalse(prefs.getBoolean("dousatyuu", true));
        assertTrue(drain(true).containsAll(Set.of(".rotation2.RotationService", ".rotation2.NotifiService")));
        activity.powerSwitch.performClick();
        assertTrue(prefs.getBoolean("dousatyuu", false));
        assertTrue(drain(false).containsAll(Set.of(".rotation2.RotationService", ".rotation2.NotifiService", ".rotation2.WidgetService")));

        // The theme switch stores the choice and sets the night mode.
        activity.themeSwitch.performClick();
        assertFalse(prefs.getBoolean("app_theme_light", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void rotationDialogStoresTheModeAndUpdatesTheServices() {
        // Per-app rotation is off and mode 2 is stored, so the dialog edits the global mode.
        prefs.edit().putBoolean("app_betsu", false).putInt("select_button", 2).apply();
        MainActivityNew activity = start();
        drain(false);
        activity.findViewById(R.id.button1).performClick();
        // select4 stores 6, and the old mode 2 moves into "tsunagi".
        activity.selectDialog.findViewById(R.id.select4).performClick();
        assertEquals(6, prefs.getInt("select_button", -1));
        assertEquals(2, prefs.getInt("tsunagi", -1));
        // Picking a choice also closes the dialog.
        assertFalse(activity.selectDialog.isShowing());
        assertTrue(drain(false).containsAll(Set.of(".rotation2.TsunagiService", ".rotation2.RotationService")));

        // With per-app rotation on, the dialog sets the home screen's mode and leaves the services.
        String home = jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNewTest.addHomeApp(app).getPackageName();
        prefs.edit().putBoolean("app_betsu", true).putBoolean("per_app_rotation_auto_save", true).apply();
        activity.findViewById(R.id.button1).performClick();
        activity.selectDialog.findViewById(R.id.select7).performClick();
        assertEquals(7, prefs.getInt("homeapp_select_button", -1));
        assertEquals(7, prefs.getInt(home, -1));
        assertEquals(6, prefs.getInt("select_button", -1));
        assertTrue(drain(false).isEmpty());
    }

    @Test
    public void comingBackWithTheOverlayGrantedKeepsRotationOn() {
        Intent intent = new Intent(app, MainActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class, intent).setup();
        // Leaves the screen and comes back while overlay drawing is still allowed, so "dousatyuu"
        // stays true and the switch stays checked.
        controller.pause().stop().restart().start().resume();
        assertTrue(prefs.getBoolean("dousatyuu", false));
        assertTrue(controller.get().powerSwitch.isChecked());
    }

    @Test
    public void overlayDialogStartsTheAutobackServiceAndTheSettingsScreen() {
        prefs.edit().putBoolean("dousatyuu", false).apply();
        MainActivityNew activity = start();
        drain(false);
        // With the permission missing and the flag saying so, the switch asks for it.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionHelper.overlayGranted = false;
        activity.powerSwitch.performClick();
        assertTrue(activity.permissionDialog.isShowing());
        assertFalse(prefs.getBoolean("dousatyuu", true));
        // Clears anything the click queued, so the next read is the start caused by the dialog
        // button.
        drain(false);

        // The dialog's second button starts PermissionAutobackService with "overlay" set, opens
        // the overlay settings screen and stores "dousatyuu" as true.
        activity.permissionDialog.findViewById(R.id.dialog_button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowApp.getNextStartedService();
        assertEquals(PermissionAutobackService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("overlay", false));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowApp.getNextStartedActivity().getAction());
        assertTrue(prefs.getBoolean("dousatyuu", false));
    }

    @Test
    public void twoOpenScreensWatchingTheOverlayOpBothSeeTheGrant() {
        prefs.edit().putBoolean("dousatyuu", false).apply();
        MainActivityNew first = start();
        // Two screens are open at once, and both ask for the permission.
        MainActivityNew second = start();
        ShadowSettings.setCanDrawOverlays(false);
        PermissionHelper.overlayGranted = false;
        first.powerSwitch.performClick();
        second.powerSwitch.performClick();
        assertTrue(second.permissionDialog.isShowing());

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Allowing the SYSTEM_ALERT_WINDOW app op must set overlayGranted, even with two screens
        // watching.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionHelper.overlayGranted);
    }

    @Test
    public void firstResumeOpensTheIntroAndAMissingPermissionOpensThePermissionScreen() {
        // With the intro not yet shown, the first start opens MainIntroActivity and records it as
        // shown.
        prefs.edit().putBoolean("intro_hyoujizumi", false).apply();
        start();
        assertEquals(MainIntroActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("intro_hyoujizumi", false));

        // With overlay drawing missing, the screen opens MP_PermissionActivity, whose "class_name"
        // names MainActivityNew, and finishes itself.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivityNew activity = start();
        Intent permission = shadowApp.getNextStartedActivity();
        assertEquals(MP_PermissionActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals(MainActivityNew.class.getName(), permission.getStringExtra("class_name"));
        assertTrue(activity.isFinishing());
    }
}
