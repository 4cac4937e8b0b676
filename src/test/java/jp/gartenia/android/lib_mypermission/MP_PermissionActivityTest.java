/*
 * Robolectric tests for MP_PermissionActivity, the screen that shows one row for each permission
 * flagged true in its intent extras. It numbers the rows, greys every row but the first missing
 * one, and leaves only that row tappable. setUp clears the static state held by
 * MP_PermissionActivity and PermissionHelper and the shadowed overlay and app-op modes, so each
 * test starts with nothing granted. Tests grant through Robolectric shadows and simulate a return
 * from a settings screen with comeBack, which lets the screen check the grants again. A row tap
 * should start its settings screen together with MP_PermissionAutobackService. Once everything is
 * granted, the screen starts class_name and finishes.
 */
package jp.gartenia.android.lib_mypermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import jp.gartenia.android.rotationcontrolpro.R;
import mypermission.OpChangedListener;
import permission.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MP_PermissionActivityTest {

    /**
     * Passed as the class_name extra; the full-grant test expects a started activity with exactly
     * this class name.
     */
    private static final String MAIN = "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Static fields outlive a single test, so they are reset here rather than left to the
        // previous test.
        MP_PermissionActivity.targetClass = null;
        // Half of Long.MIN_VALUE places the last launch far in the past, yet subtracting it from a
        // current millisecond time still fits in a long; subtracting MIN_VALUE itself would
        // overflow.
        MP_PermissionActivity.lastLaunchTime = Long.MIN_VALUE / 2;
        // Clearing the flag and its time means no overlay grace period carries over from an
        // earlier test.
        PermissionHelper.overlayGranted = false;
        PermissionHelper.overlayGrantedTime = 0;
        // With the overlay off and both app ops ignored, every requested row starts out missing.
        ShadowSettings.setCanDrawOverlays(false);
        setOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_IGNORED);
        setOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_IGNORED);
    }

    /** The extras of the main screen's first run (overlay, usage, system, notification). */
    private Intent firstRun() {
        // Notification's extras are put first, yet job1 expects it to be numbered 4, so the
        // numbering does not follow the order of the extras. class_name is where the screen goes
        // once all rows are granted.
        return new Intent(app, MP_PermissionActivity.class)
                .putExtra("notification", true).putExtra("notification_desc", "N")
                .putExtra("overlay", true).putExtra("overlay_desc", "O")
                .putExtra("usage", true).putExtra("usage_desc", "U")
                .putExtra("system", true).putExtra("system_desc", "S")
                .putExtra("access_package", app.getPackageName())
                .putExtra("class_name", MAIN);
    }

    private void setOp(String op, int mode) {
        // The mode is set for this process's uid and this app's package, which is the pair the app
        // under test runs as here.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, Process.myUid(), app.getPackageName(), mode);
    }

    private void grantOp(String op) {
        setOp(op, AppOpsManager.MODE_ALLOWED);
    }

    private static void comeBack(ActivityController<MP_PermissionActivity> c) {
        // Runs the whole leave-and-return lifecycle, so the onRestart/onStart/onResume path fires
        // as it does after a settings screen closes.
        c.pause().stop().restart().start().resume();
    }

    private static boolean active(Activity a, int row) {
        View v = a.findViewById(row);
        return v.getVisibility() == View.VISIBLE && v.isEnabled() && v.hasOnClickListeners();
    }

    /**
     * Rows that are GONE must still be disabled. Only the given row must be enabled, and it must
     * also have a click listener.
     */
    private static void assertOnlyActive(Activity a, int row) {
        int[] rows = {R.id.overlay_row, R.id.usage_row, R.id.system_row, R.id.storage_row, R.id.location_row,
                R.id.bluetooth_row, R.id.manage_storage_row, R.id.access_row, R.id.notification_row};
        for (int r : rows) {
            // The resource entry name is the failure message, so a failing run names the row. For
            // example, with row = usage_row, overlay_row passes only if it is disabled, and
            // usage_row only if it is enabled and clickable.
            assertEquals(a.getResources().getResourceEntryName(r), r == row, a.findViewById(r).isEnabled()
                    && (r != row || a.findViewById(r).hasOnClickListeners()));
        }
    }

    private Intent nextActivity() {
        // Each call consumes one entry from the shadow's queue and returns null once the queue is
        // empty.
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void job1_requestedRowsShownNumberedGreyedAndOnlyFirstMissingTappable() {
        // Overlay is granted before the screen is built, so usage becomes the first missing row.
        ShadowSettings.setCanDrawOverlays(true);
        MP_PermissionActivity a = Robolectric.buildActivity(MP_PermissionActivity.class, firstRun()).setup().get();

        for (int row : new int[]{R.id.overlay_row, R.id.usage_row, R.id.system_row, R.id.notification_row}) {
            assertEquals(View.VISIBLE, a.findViewById(row).getVisibility());
        }
        for (int row : new int[]{R.id.storage_row, R.id.location_row, R.id.bluetooth_row, R.id.manage_storage_row,
                R.id.access_row}) {
            assertEquals(View.GONE, a.findViewById(row).getVisibility());
        }
        // The overlay is granted, so usage is the first missing one: the only row to tap.
        assertOnlyActive(a, R.id.usage_row);
        // The animated hint shows only on the active row; the later system row keeps its space but
        // stays INVISIBLE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.usage_anim).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.system_anim).getVisibility());
        // Both the granted overlay row and the not-yet-reachable system row use styleColor, and
        // only the active usage row uses textColor.
        int grey = a.getColor(R.color.styleColor);
        assertEquals(grey, ((TextView) a.findViewById(R.id.overlay_title_text)).getCurrentTextColor());
        assertEquals(grey, ((TextView) a.findViewById(R.id.system_text)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.textColor), ((TextView) a.findViewById(R.id.usage_text)).getCurrentTextColor());
        assertEquals("1", ((TextView) a.findViewById(R.id.overlay_title_text)).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.system_text)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.notification_badge_text)).getText().toString());
        assertEquals("U", ((TextView) a.findViewById(R.id.usage_desc_text)).getText().toString());
        // Usage is still missing, so the screen stays and starts nothing else.
        assertNull(nextActivity());
    }

    @Test
    public void job2_eachRowOpensItsScreenAndComingBackGrantedMovesToTheNext() {
        ActivityController<MP_PermissionActivity> c = Robolectric.buildActivity(MP_PermissionActivity.class, firstRun()).setup();
        MP_PermissionActivity a = c.get();
        // The overlay and write-settings screens are both expected to carry this package: URI, so
        // they open on this app's own entry.
        String pkg = "package:" + app.getPackageName();

        assertOnlyActive(a, R.id.overlay_row);
        a.findViewById(R.id.overlay_row).performClick();
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(pkg, settings.getDataString());
        // The tap also starts the autoback service, carrying the same row key as a true extra.
        Intent service = shadowApp.getNextStartedService();
        assertEquals(MP_PermissionAutobackService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("overlay", false));

        ShadowSettings.setCanDrawOverlays(true);
        comeBack(c);
        // Each grant followed by comeBack moves the single active row one step: overlay, then
        // usage, then system, then notification.
        assertOnlyActive(a, R.id.usage_row);
        a.findViewById(R.id.usage_row).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", nextActivity().getAction());
        assertTrue(shadowApp.getNextStartedService().getBooleanExtra("usage", false));

        grantOp(AppOpsManager.OPSTR_GET_USAGE_STATS);
        comeBack(c);
        assertOnlyActive(a, R.id.system_row);
        a.findViewById(R.id.system_row).performClick();
        settings = nextActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(pkg, settings.getDataString());

        grantOp(AppOpsManager.OPSTR_WRITE_SETTINGS);
        comeBack(c);
        assertOnlyActive(a, R.id.notification_row);
        a.findViewById(R.id.notification_row).performClick();
        // Notification is asked for as a runtime permission with request code 103, not through a
        // settings screen.
        ShadowActivity.PermissionsRequest prompt = shadowOf(a).getLastRequestedPermission();
        assertEquals(103, prompt.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, prompt.requestedPermissions[0]);
        // The prompt has not been answered yet, so the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void job2_accessRowExplainsInADialogThenOpensAccessibilitySettings() {
        // Only the access row is requested, and access_desc_dialog supplies the text shown in the
        // explaining dialog.
        Intent intent = new Intent(app, MP_PermissionActivity.class).putExtra("access", true)
                .putExtra("access_package", app.getPackageName()).putExtra("access_desc_dialog", "Turn it on");
        ActivityController<MP_PermissionActivity> c = Robolectric.buildActivity(MP_PermissionActivity.class, intent).setup();
        MP_PermissionActivity a = c.get();
        assertOnlyActive(a, R.id.access_row);

        a.findViewById(R.id.access_row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Turn it on", ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        // The negative button only dismisses the dialog: no settings screen and no service is
        // started.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextActivity());
        assertNull(shadowApp.getNextStartedService());

        a.findViewById(R.id.access_row).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The positive button starts the service with access and access_package, then opens
        // accessibility settings.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        Intent service = shadowApp.getNextStartedService();
        assertTrue(service.getBooleanExtra("access", false));
        assertEquals(app.getPackageName(), service.getStringExtra("access_package"));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());

        // Writes this app's Access component into the enabled-services setting in package/class
        // form, so on return the only requested row counts as granted and the screen finishes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/jp.gartenia.android.rotationcontrolpro.Access");
        comeBack(c);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job3_allGrantedGoesOnToClassNameAndBackLeavesWithoutIt() {
        MP_PermissionActivity a = Robolectric.buildActivity(MP_PermissionActivity.class, firstRun()).setup().get();
        // Back with nothing granted finishes the screen without starting class_name.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(nextActivity());

        ShadowSettings.setCanDrawOverlays(true);
        grantOp(AppOpsManager.OPSTR_GET_USAGE_STATS);
        grantOp(AppOpsManager.OPSTR_WRITE_SETTINGS);
        shadowApp.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Everything is granted before creation, so the screen goes straight on to MAIN. It never
        // inflates its rows, which is why usage_row is null.
        a = Robolectric.buildActivity(MP_PermissionActivity.class, firstRun()).setup().get();
        Intent next = nextActivity();
        assertEquals(MAIN, next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNull(a.findViewById(R.id.usage_row));
    }

    /**
     * The overlay row: the app-op watcher the tap registers sets the one overlay flag, the autoback
     * service polls it and brings the screen back; during the 20 s grace the next row is active,
     * after it (overlay still off) the overlay row must be tappable again.
     */
    @Test
    public void overlayFlagBringsScreenBackAndOverlayRowComesBackWhenGraceEnds() throws Exception {
        // Two rows only, so usage is the row that becomes active during the overlay grace period.
        Intent intent = new Intent(app, MP_PermissionActivity.class).putExtra("overlay", true).putExtra("usage", true);
        ActivityController<MP_PermissionActivity> c = Robolectric.buildActivity(MP_PermissionActivity.class, intent).setup();
        MP_PermissionActivity a = c.get();
        a.findViewById(R.id.overlay_row).performClick();
        // Drops the settings intent, so that the next dequeued activity can only come from the
        // service.
        nextActivity();
        // Builds the service from the very intent the tap queued, running onCreate and then
        // onStartCommand.
        MP_PermissionAutobackService service = Robolectric.buildService(MP_PermissionAutobackService.class,
                shadowApp.getNextStartedService()).create().startCommand(0, 1).get();

        // Lets real time pass for the service's polling, then runs the queued main-looper work.
        // With the flag still false, nothing is brought back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextActivity());
        // An op change reported for another package must leave the shared flag false.
        new OpChangedListener(a).onOpChanged(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, "com.example.other");
        assertFalse(PermissionHelper.overlayGranted);
        new OpChangedListener(a).onOpChanged(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, app.getPackageName());
        assertTrue(PermissionHelper.overlayGranted);

        // Once the flag is set, the next poll should bring the screen to the front with
        // REORDER_TO_FRONT and stop the service.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = nextActivity();
        assertEquals(MP_PermissionActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // canDrawOverlays is still false, but inside the grace period the overlay counts as
        // granted, so usage is the active row.
        comeBack(c);
        assertOnlyActive(a, R.id.usage_row);
        PermissionHelper.overlayGrantedTime -= 21000; // the app's wall clock is not Robolectric's
        // Moving the granted time back 21 s puts it 1 s past the 20 s grace period. Because the
        // overlay is really still off, its row becomes active again and its title returns to
        // textColor.
        comeBack(c);
        assertOnlyActive(a, R.id.overlay_row);
        assertEquals(a.getColor(R.color.textColor), ((TextView) a.findViewById(R.id.overlay_title_text)).getCurrentTextColor());
    }
}
