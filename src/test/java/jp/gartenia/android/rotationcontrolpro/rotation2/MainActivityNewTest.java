/*
 * Robolectric tests cover MainActivityNew, the main screen: its layout when every permission is
 * granted, the permission screen otherwise, the service switch, the rotation dialog, the home
 * app's per-app mode, the first notification, the drawer items, the prompt shown when the older
 * app is installed, and the review request. The helpers grantAll, addHomeApp, open and
 * startedServices are public and static, so they can be used from other test classes. Most tests
 * call grantAll before open, because without the grants the layout is never built. They then drain
 * the started services so that only the starts caused by a later action are checked.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.testing.FakeReviewManager;

import java.util.ArrayList;
import java.util.List;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;
import myrate.RateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
    }

    /** What the system has granted when the main screen builds its layout. */
    public static void grantAll(Application app) {
        // Grants overlay drawing, the usage-stats and write-settings app ops, and the notification
        // permission; these are what the permission screen is opened for when they are missing.
        ShadowSettings.setCanDrawOverlays(true);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.WRITE_SETTINGS);
    }

    /** Installs a home app, the one that ACTION_MAIN with CATEGORY_HOME resolves to. */
    public static ComponentName addHomeApp(Application app) {
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // CATEGORY_DEFAULT is added along with CATEGORY_HOME because implicit activity resolution
        // only matches filters that include the default category.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        return home;
    }

    public static MainActivityNew open() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Idling runs the work that setup posted to the main looper, including the service starts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Class names of the services started since the last call. */
    public static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Example: "jp.gartenia.android.rotationcontrolpro.rotation2.RotationService" becomes
            // ".rotation2.RotationService".
            names.add(intent.getComponent().getClassName().replace(app.getPackageName(), ""));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithToolbarDrawerSwitchStatusCardAndStoredSettings() {
        grantAll(app);
        prefs.edit().putBoolean("app_betsu", false).putInt("charging", 5).putInt("jack", 9)
                .putInt("priority", 1).putInt("notifi_layout", 1).putInt("selected_app", 3).apply();

        MainActivityNew activity = open();

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The warning item is hidden in the drawer, while the mail item is shown.
        assertFalse(nav.getMenu().findItem(R.id.action_warning).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.action_mail).isVisible());
        // The switch is checked although "dousatyuu" was never written, so the flag counts as on
        // by default.
        assertTrue(((Switch) activity.findViewById(R.id.switchButton)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_status).getVisibility());
        // Per-app rotation is off, so the host shows its per-app panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbetsulayout).getVisibility());
        // The settings panel shows what is stored.
        assertEquals(app.getString(R.string.off), text(activity.getWindow().getDecorView(), R.id.app_status_text));
        // Stored codes map to labels: charging 5 shows reverse landscape, jack 9 shows sensor
        // portrait, priority 1 shows high, and notification layout 1 shows "1".
        assertEquals(app.getString(R.string.mode_reverse_landscape), text(activity.getWindow().getDecorView(), R.id.charging_text));
        assertEquals(app.getString(R.string.mode_sensor_portrait), text(activity.getWindow().getDecorView(), R.id.jack_text));
        assertEquals(app.getString(R.string.priority_high), text(activity.getWindow().getDecorView(), R.id.notification_info_text));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.notification_place_text));
        // The service is on by default and nothing runs yet: the screen starts it.
        List<String> started = startedServices(app);
        assertTrue(started.toString(), started.contains(".rotation2.RotationService"));
        assertTrue(started.toString(), started.contains(".rotation2.NotifiService"));
        // Opening the screen writes "main_hyoujityuu" and "per_app_rotation_auto_save" as true.
        assertTrue(prefs.getBoolean("main_hyoujityuu", false));
        assertTrue(prefs.getBoolean("per_app_rotation_auto_save", false));
    }

    @Test
    public void missingPermissionsOpenThePermissionScreenInsteadOfTheLayout() {
        MainActivityNew activity = open();

        // With nothing granted, the permission screen is opened with one flag for each missing
        // grant and "class_name" pointing back to this screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MP_PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("overlay", false));
        assertTrue(next.getBooleanExtra("usage", false));
        assertTrue(next.getBooleanExtra("system", false));
        assertTrue(next.getBooleanExtra("notification", false));
        assertEquals(MainActivityNew.class.getName(), next.getStringExtra("class_name"));
        // The layout is never inflated, so the drawer is not found.
        assertNull(activity.findViewById(R.id.drawer_layout));

        // With accessibility detection the screen asks for the accessibility service instead.
        prefs.edit().putBoolean("detect_by_accessibility", true).apply();
        grantAll(app);
        open();
        next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("access", false));
        // With accessibility detection, "access" replaces "usage", and the package and the dialog
        // text for the accessibility request are passed along.
        assertFalse(next.getBooleanExtra("usage", false));
        assertEquals(app.getPackageName(), next.getStringExtra("access_package"));
        assertEquals(app.getString(R.string.accessibility_usage_desc), next.getStringExtra("access_desc_dialog"));
    }

    @Test
    public void serviceSwitchStopsAsksForTheOverlayAndStartsRotationAgain() {
        grantAll(app);
        prefs.edit().putInt("select_button", 7).apply();
        MainActivityNew activity = open();
        // Draining here drops the starts made by opening, so only the switch's own starts and
        // stops are checked afterwards.
        startedServices(app);
        Switch serviceSwitch = activity.findViewById(R.id.switchButton);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RotationService.class);
        // ActivityManager reports RotationService as running before the switch is turned off.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        serviceSwitch.performClick();
        assertFalse(prefs.getBoolean("dousatyuu", true));
        // Turning off writes "dousatyuu" false and stops RotationService.
        assertEquals(RotationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).clearNextStartedActivities();
        // With overlay drawing denied, turning on leaves "dousatyuu" false, opens the permission
        // screen with "overlay" true, and starts no service.
        serviceSwitch.performClick();
        assertFalse(prefs.getBoolean("dousatyuu", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MP_PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("overlay", false));
        assertNull(shadowOf(app).getNextStartedService());

        // With the overlay allowed the switch turns on, and the RotationService it starts holds
        // the chosen mode (7, portrait).
        ShadowSettings.setCanDrawOverlays(true);
        serviceSwitch.performClick();
        // The third click turns the switch on and starts RotationService first.
        assertTrue(prefs.getBoolean("dousatyuu", false));
        Intent rotation = shadowOf(app).getNextStartedService();
        assertEquals(RotationService.class.getName(), rotation.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, NotifiServiceTest.orientationAppliedBy(rotation));
    }

    private Dialog openRotationDialog(MainActivityNew activity) {
        // Tapping the rl_status row opens the rotation dialog.
        activity.findViewById(R.id.rl_status).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rotationChoiceStoresTheModeKeepsTheOldOneAndAppliesIt() {
        grantAll(app);
        prefs.edit().putBoolean("app_betsu", false).putInt("select_button", 8).apply();
        MainActivityNew activity = open();
        startedServices(app);

        Dialog dialog = openRotationDialog(activity);
        assertTrue(dialog.isShowing());
        // The stored code 8 checks radio button6, and the app-name header is hidden while per-app
        // rotation is off.
        assertTrue(((RadioButton) dialog.findViewById(R.id.button6)).isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_app_name).getVisibility());
        dialog.findViewById(R.id.ll_select_button3).performClick();

        // Row 3 stores code 5, and the previous code 8 is kept in "tsunagi".
        assertEquals(5, prefs.getInt("select_button", -1));
        assertEquals(8, prefs.getInt("tsunagi", -1));
        assertFalse(dialog.isShowing());
        List<String> started = startedServices(app);
        // TsunagiService starts before RotationService is started again.
        assertEquals(".rotation2.TsunagiService", started.get(0));
        assertTrue(started.toString(), started.contains(".rotation2.RotationService"));

        // Each row stores its own code: row 0 is 0, row 7 is 9.
        openRotationDialog(activity).findViewById(R.id.ll_select_button7).performClick();
        // Row 7 stores 9, and "tsunagi" takes the previous 5.
        assertEquals(9, prefs.getInt("select_button", -1));
        assertEquals(5, prefs.getInt("tsunagi", -1));
        openRotationDialog(activity).findViewById(R.id.ll_select_button0).performClick();
        assertEquals(0, prefs.getInt("select_button", -1));

        // While a switch is in progress nothing is stored; the dialog still closes.
        prefs.edit().putBoolean("kirikaetyuu", true).apply();
        dialog = openRotationDialog(activity);
        dialog.findViewById(R.id.ll_select_button4).performClick();
        assertEquals(0, prefs.getInt("select_button", -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void perAppRotationChoiceIsTheHomeAppsModeThatAccessApplies() {
        grantAll(app);
        ComponentName home = addHomeApp(app);
        // With per-app rotation on, the dialog edits "homeapp_select_button" rather than
        // "select_button"; the stored 1 checks radio button1.
        prefs.edit().putBoolean("app_betsu", true).putInt("select_button", 4).putInt("homeapp_select_button", 1).apply();
        MainActivityNew activity = open();
        startedServices(app);

        Dialog dialog = openRotationDialog(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.homeapp_icon_and_name).getVisibility());
        assertTrue(((RadioButton) dialog.findViewById(R.id.button1)).isChecked());
        dialog.findViewById(R.id.ll_select_button5).performClick();

        // Row 5 stores 5 under both "homeapp_select_button" and the home app's package, leaves
        // "select_button" at 4, writes no "tsunagi" and starts no service.
        assertEquals(5, prefs.getInt("homeapp_select_button", -1));
        assertEquals(5, prefs.getInt(home.getPackageName(), -1));
        assertEquals(4, prefs.getInt("select_button", -1));
        assertFalse(prefs.contains("tsunagi"));
        assertTrue(startedServices(app).isEmpty());

        // With the home screen in front, accessibility detection applies that mode.
        prefs.edit().putBoolean("detect_by_accessibility", true).apply();
        // A window-state-changed event for the home activity is fed straight to a new Access
        // service.
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(home.getPackageName());
        event.setClassName(home.getClassName());
        Robolectric.buildService(Access.class).create().get().onAccessibilityEvent(event);
        Intent rotation = shadowOf(app).getNextStartedService();
        // Skips the other starts that Access queues until the RotationService start is found.
        while (!rotation.getComponent().getClassName().equals(RotationService.class.getName())) {
            rotation = shadowOf(app).getNextStartedService();
        }
        assertEquals(5, rotation.getIntExtra("number", -1));
    }

    @Test
    public void firstStartShowsTheAutoRotateNotification() {
        // The first open starts NotifiService; the last NotifiService intent queued is the one
        // run.
        grantAll(app);
        open();
        Intent notifi = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(NotifiService.class.getName())) {
                notifi = intent;
            }
        }
        NotifiServiceTest.run(NotifiService.class, notifi);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
        assertNotNull(n.getSmallIcon());
        // The notification's custom view is inflated so the text it shows for the default mode can
        // be read.
        TextView mode = n.contentView.apply(app, new FrameLayout(app)).findViewById(2131296820);
        assertEquals("Auto rotate", mode.getText().toString());
    }

    private void select(MainActivityNew activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction sends the item to the navigation listener the same way a tap
        // does.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerItemsOpenTheirDialogOrIntent() {
        grantAll(app);
        MainActivityNew activity = open();
        // Clearing the queue means each drawer item's intent is the next one started.
        shadowOf(app).clearNextStartedActivities();

        select(activity, R.id.action_warning);
        assertEquals(app.getString(R.string.warning_desc),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        select(activity, R.id.action_about);
        assertEquals(app.getString(R.string.about_desc),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        select(activity, R.id.action_share);
        // Share opens a chooser, and EXTRA_INTENT holds the inner ACTION_SEND, whose text ends
        // with the store details path for this package.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        select(activity, R.id.action_other_apps);
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        // Other apps opens an ACTION_VIEW intent with the "market" scheme.
        assertEquals("market", other.getData().getScheme());

        select(activity, R.id.action_mail);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Mail also goes through a chooser; the inner intent has type message/rfc822 and its body
        // includes the device model and the API level.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device: " + Build.MODEL + "\nAPI: "));

        select(activity, R.id.action_telegram);
        assertEquals("https://t.me/example_channel", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void olderAppInstalledShowsOnlyTheUninstallPrompt() {
        grantAll(app);
        // Registering the older package makes the screen show only the uninstall prompt instead of
        // building its layout.
        shadowOf(app.getPackageManager()).addPackage("jp.gartenia.android.rotationcontrol");
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        MainActivityNew activity = controller.get();

        assertNull(activity.findViewById(R.id.drawer_layout));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Leaving the screen closes the prompt; coming back shows it once again.
        controller.pause().stop().restart().start().resume();
        // The first dialog is closed, and a new one is showing after the screen comes back.
        assertFalse(first.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's action, which starts ACTION_DELETE with a "package:"
        // URI for the older app.
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:jp.gartenia.android.rotationcontrol", delete.getDataString());
    }

    @Test
    public void reviewIsRequestedThroughPlayReviewOnlyOnceItIsDue() {
        grantAll(app);
        // The fake review manager is injected; the finally block resets it to null so later tests
        // do not inherit it.
        RateHelper.setReviewManager(new FakeReviewManager(app));
        try {
            // A review timestamp set to now is not yet due, so "reviewzumi" stays false.
            prefs.edit().putLong("reviewtime2", System.currentTimeMillis()).commit();
            open();
            assertFalse(prefs.getBoolean("reviewzumi", false));

            // A timestamp 1800001 ms earlier (30 minutes and 1 ms) is due, and opening the screen
            // sets "reviewzumi" true.
            prefs.edit().putLong("reviewtime2", System.currentTimeMillis() - 1800001).commit();
            open();
            assertTrue(prefs.getBoolean("reviewzumi", false));
        } finally {
            RateHelper.setReviewManager(null);
        }
    }
}
