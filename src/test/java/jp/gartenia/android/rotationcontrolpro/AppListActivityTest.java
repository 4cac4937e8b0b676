/*
 * Robolectric tests for AppListActivity, which lists launcher apps with their per-app modes from
 * the "rotation" prefs and saves the mode picked in a dialog. setUp registers two launcher
 * activities in the shadow package manager. startList builds the activity and polls until the
 * loader has set an adapter. Tests read entries through the adapter, build a row with getView to
 * tap its set button, then tap a select button in activity.dialog. The selected_app counter tracks
 * how many entries have a non-zero mode.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.rotation.listeners.AppEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        addLauncherApp("com.example.alpha", "Alpha");
        addLauncherApp("com.example.maps", "Maps");
    }

    private void addLauncherApp(String pkg, String label) {
        // Gives the ResolveInfo an activity, an application package and a label, so it is returned
        // for the MAIN/LAUNCHER query registered below.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Starts the list as Main2Activity's per-app button does, and waits for its loader. */
    private AppListActivity startList() throws InterruptedException {
        Intent intent = new Intent(app, AppListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The loader finishes off the main thread. Up to 500 tries of 10 ms (about 5 s) each idle
        // the main looper so its result can be delivered; if it never arrives, the assert fails.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        return activity;
    }

    private ListView list(AppListActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    private AppEntry item(AppListActivity activity, int position) {
        return (AppEntry) list(activity).getAdapter().getItem(position);
    }

    private int position(AppListActivity activity, String packageName) {
        for (int i = 0; i < list(activity).getCount(); i++) {
            if (packageName.equals(item(activity, i).packageName)) {
                return i;
            }
        }
        // -1 when the package is not in the list.
        return -1;
    }

    private View row(AppListActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // A null convertView means every call builds a fresh row, with a throwaway FrameLayout as
        // parent. Taps on such a row are still expected to reach the activity.
        return list.getAdapter().getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void listsAppsWithTheirModesAndStoresThePickedMode() throws Exception {
        // apply() updates the in-memory prefs at once, so the activity built next reads these
        // modes.
        prefs.edit().putInt("com.example.maps", 2).putInt("com.example.alpha", 0).apply();
        AppListActivity activity = startList();

        // Apps with a mode come first, then the lock screen, then the rest (this app among them).
        assertEquals("com.example.maps", item(activity, 0).packageName);
        assertEquals(2, item(activity, 0).mode);
        assertEquals("lock_screen", item(activity, 1).packageName);
        int alpha = position(activity, "com.example.alpha");
        assertTrue(alpha > 1);
        // Only maps has a non-zero mode, so the count is 1; alpha's stored 0 does not count.
        assertEquals(1, prefs.getInt("selected_app", -1));
        // The rotation icon is visible only on rows that have a mode.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.image_rotation).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, alpha).findViewById(R.id.image_rotation).getVisibility());

        // Tapping Alpha opens the dialog; the portrait row stores mode 5.
        row(activity, alpha).findViewById(R.id.set).performClick();
        activity.dialog.findViewById(R.id.select5).performClick();
        assertEquals(5, prefs.getInt("com.example.alpha", -1));
        // Changing alpha from 0 to 5 raises the count to 2, and the adapter's entry shows 5
        // without a reload.
        assertEquals(2, prefs.getInt("selected_app", -1));
        assertEquals(5, item(activity, alpha).mode);
    }

    @Test
    public void selectedAppCountFollowsOnlyChangesToAndFromModeZero() throws Exception {
        prefs.edit().putInt("com.example.maps", 2).putInt("lock_screen", 3).apply();
        AppListActivity activity = startList();
        // Maps (2) and lock_screen (3) give a count of 2, and lock_screen is listed first.
        assertEquals(2, prefs.getInt("selected_app", -1));
        assertEquals("lock_screen", item(activity, 0).packageName);

        // Between two set modes the count stays; back to "not set" it drops.
        row(activity, 1).findViewById(R.id.set).performClick();
        activity.dialog.findViewById(R.id.select7).performClick();
        assertEquals(7, prefs.getInt("com.example.maps", -1));
        // Changing maps from 2 to 7 is a change between set modes, so the count stays 2.
        assertEquals(2, prefs.getInt("selected_app", -1));
        row(activity, 0).findViewById(R.id.set).performClick();
        activity.dialog.findViewById(R.id.select0).performClick();
        assertEquals(0, prefs.getInt("lock_screen", -1));
        // Changing lock_screen from 3 to 0 drops the count to 1.
        assertEquals(1, prefs.getInt("selected_app", -1));
    }
}
