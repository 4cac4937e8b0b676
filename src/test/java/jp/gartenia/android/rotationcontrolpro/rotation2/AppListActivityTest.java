/*
 * Robolectric tests cover AppListActivity, which lists the launcher apps plus a "lock_screen"
 * entry and stores each entry's rotation mode in the "rotation" preferences under its package
 * name. It also keeps "selected_app" as the count of entries whose mode is not 0. setUp registers
 * two launcher apps, openList starts the activity and waits for its background load to reach the
 * list, and row turns an entry into "label/package/mode" for comparison. The tests tap rows, pick
 * modes in the dialog that opens, and check the stored values, the count, the sort order and the
 * configured-mark icon.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.rotation.listeners.AppEntry;

import jp.gartenia.android.rotationcontrolpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        // Both apps are registered for the ACTION_MAIN plus CATEGORY_LAUNCHER query, the one the
        // activity resolves to build its list.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.game", "Game"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launcherApp("com.example.notes", "Notes"));
    }

    /**
     * nonLocalizedLabel gives a label without any resources, and applicationInfo carries the
     * package so each entry knows its package name.
     */
    private static ResolveInfo launcherApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    /** Starts the list and waits until its worker thread has handed the entries to the list. */
    private ListView openList(Intent intent) throws InterruptedException {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Up to 100 polls 50 ms apart, about 5 s: the sleep lets the worker thread run, and idling
        // the main looper runs the callback it posts, which sets the adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the app list never loaded", list.getAdapter());
        // Once the list is filled, the progress bar has been set to GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        return list;
    }

    private static String row(ListAdapter adapter, int i) {
        AppEntry entry = (AppEntry) adapter.getItem(i);
        // Example: Game with mode 2 gives "Game/com.example.game/2".
        return entry.label + "/" + entry.packageName + "/" + entry.mode;
    }

    @Test
    public void listsLauncherAppsAndLockScreen_andPickingAModeStoresIt() throws InterruptedException {
        // Game starts with mode 2, so it is the only configured entry when the list loads.
        prefs.edit().putInt("com.example.game", 2).commit();
        // The settings panel's row with the count of configured apps opens the list.
        ShadowSettings.setCanDrawOverlays(true);
        // These are the grants MainActivityNew needs to build its layout rather than open the
        // permission screen.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Starts queued while the main screen opened are cleared, so the next started activity is
        // the one from the row click.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.selected_app_row).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), open.getComponent().getClassName());
        ListView list = openList(open);
        ListAdapter adapter = list.getAdapter();

        // Configured apps come first, the lock screen right after them, then the apps at mode 0
        // by label (this app's own launcher entry among them).
        assertEquals(4, adapter.getCount());
        // Sort check: Game (mode 2) is first, the lock screen comes next, and then Notes and the
        // app's own entry at mode 0, ordered by label.
        assertEquals("Game/com.example.game/2", row(adapter, 0));
        assertEquals("Lock screen/lock_screen/0", row(adapter, 1));
        assertEquals("Notes/com.example.notes/0", row(adapter, 2));
        assertEquals("Rotation Control Pro/jp.gartenia.android.rotationcontrolpro/0", row(adapter, 3));
        // Loading recomputes "selected_app" from the stored modes: only Game is not 0, so the
        // count is 1.
        assertEquals(1, prefs.getInt("selected_app", -1));
        // The imageView2 mark is VISIBLE on configured rows and INVISIBLE on rows at mode 0.
        assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.imageView2).getVisibility());

        // Tap Notes, pick mode 5 (portrait) in the dialog.
        adapter.getView(2, null, list).findViewById(R.id.list_element).performClick();
        // The latest dialog is the mode picker opened by the row tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mode5).performClick();
        // Idling runs work posted by the pick, including the dialog's dismissal.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(5, prefs.getInt("com.example.notes", -1));
        // Notes going from 0 to 5 raises the count from 1 to 2, and the list's row is updated in
        // place.
        assertEquals(2, prefs.getInt("selected_app", -1));
        assertEquals("Notes/com.example.notes/5", row(adapter, 2));
        assertEquals(View.VISIBLE, adapter.getView(2, null, list).findViewById(R.id.imageView2).getVisibility());

        // Back to mode 0 lowers the count again; choosing 0 twice does not.
        adapter.getView(2, null, list).findViewById(R.id.list_element).performClick();
        // First pick of 0 moves Notes from 5 to 0 and lowers the count from 2 to 1; the second
        // pick of 0 leaves 0 unchanged, so the count stays 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.mode0).performClick();
        adapter.getView(2, null, list).findViewById(R.id.list_element).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mode0).performClick();
        assertEquals(0, prefs.getInt("com.example.notes", -1));
        assertEquals(1, prefs.getInt("selected_app", -1));
    }

    @Test
    public void modeSevenCountsUnderTheSameKey_andTheLockScreenEntryTakesModes() throws InterruptedException {
        // A null intent opens the list directly; with no modes stored, the count is 0.
        ListView list = openList(null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(0, prefs.getInt("selected_app", -1));

        // With every mode at 0 there are no configured entries, so the lock screen is row 0 and
        // Game is row 1.
        adapter.getView(0, null, list).findViewById(R.id.list_element).performClick();
        // Mode 7 is stored like any other mode under the entry's key, here "lock_screen", and
        // raises the same count from 0 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.mode7).performClick();
        assertEquals(7, prefs.getInt("lock_screen", -1));
        assertEquals(1, prefs.getInt("selected_app", -1));

        // The close row of the dialog stores nothing.
        adapter.getView(1, null, list).findViewById(R.id.list_element).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close row dismisses the dialog; Game's mode stays 0 and the count stays 1.
        dialog.findViewById(R.id.search_button_frame).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, prefs.getInt("com.example.game", -1));
        assertEquals(1, prefs.getInt("selected_app", -1));
    }
}
