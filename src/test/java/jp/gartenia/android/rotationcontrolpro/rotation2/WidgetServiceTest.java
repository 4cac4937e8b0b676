/*
 * Robolectric tests that drive the rotation widget from placement through taps. Robolectric only
 * records the services an app starts, so each step pulls the recorded WidgetService intent and
 * runs it by hand; that run is what draws the widget. Placing a widget makes WidgetProvider queue
 * WidgetService. A tap clicks the widget's root view, whose click intent queues WidgetService
 * again. The tests share two pieces of state: the "rotation" preferences, whose "dousatyuu" flag
 * is treated as the on/off switch, and the overlay-permission flag in ShadowSettings. Both are set
 * before the widget is placed, because its first drawing is checked against them.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.gartenia.android.rotationcontrolpro.QuickSettingTileService;
import jp.gartenia.android.rotationcontrolpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetServiceTest.LauncherWidgets.class)
public class WidgetServiceTest {

    /** Robolectric drops updates sent to a provider; a launcher applies them to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwarding a provider-wide update to every id bound to that provider makes
            // getViewFor(id) show what was pushed, which image(id) reads back.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application app;
    /**
     * Records the services started and stopped through the app context as queues;
     * getNextStartedService and getNextStoppedService consume them, and clearStartedServices
     * empties the start queue.
     */
    private ShadowApplication started;
    private SharedPreferences prefs;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        started = shadowOf(app);
        // Seeded before each widget is placed and read after each tap to check the toggle.
        prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places the widget: WidgetProvider has WidgetService draw it. */
    private int placeWidget() {
        // createWidget binds a new id and runs the provider's update, which queues WidgetService;
        // run() executes it so the widget has views to inspect.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_main);
        run(started.getNextStartedService());
        return id;
    }

    private void tap(int id) {
        // Clicking fires the view's PendingIntent, which Robolectric records as a started service
        // instead of running it.
        widgets.getViewFor(id).findViewById(R.id.widgetview).performClick();
        run(started.getNextStartedService());
    }

    private void run(Intent intent) {
        // Fails if anything other than WidgetService was queued, and throws NullPointerException
        // if nothing was, for example when the view has no click intent.
        assertEquals(WidgetService.class.getName(), intent.getComponent().getClassName());
        // A fresh service instance gets this one intent with flags 0 and start id 1, so each run
        // starts from the same lifecycle point.
        Robolectric.buildService(WidgetService.class, intent).create().startCommand(0, 1);
    }

    private int image(int id) {
        ImageView image = widgets.getViewFor(id).findViewById(R.id.ImageViewId);
        // The shadow drawable keeps the resource id it was loaded from, so the assertions compare
        // R.mipmap ids rather than bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            // The short class name is relative to the app package, so a service in rotation2 comes
            // out as ".rotation2.RotationService".
            names.add(intent.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void widgetShowsStateAndTapTogglesRotationControl() {
        // The expected images and service lists below hold for these settings: overlay permission
        // granted, rotation control off and detect_by_accessibility false.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean("dousatyuu", false).putBoolean("detect_by_accessibility", false).commit();
        int id = placeWidget();
        assertEquals(R.mipmap.widget_off, image(id));

        tap(id);
        assertTrue(prefs.getBoolean("dousatyuu", false));
        assertEquals(R.mipmap.widget_on, image(id));
        assertEquals(Arrays.asList(".rotation2.RotationService", ".rotation2.NotifiService",
                ".rotation2.DetectService"), names(started.getAllStartedServices()));

        // Clearing removes the first tap's start records so they cannot mix with the second tap's.
        // Stops are a separate queue, drained below until it returns null.
        started.clearStartedServices();
        tap(id);
        assertFalse(prefs.getBoolean("dousatyuu", true));
        assertEquals(R.mipmap.widget_off, image(id));
        List<Intent> stopped = new ArrayList<>();
        for (Intent i = started.getNextStoppedService(); i != null; i = started.getNextStoppedService()) {
            stopped.add(i);
        }
        assertEquals(Arrays.asList(".rotation2.RotationService", ".rotation2.NotifiService",
                ".rotation2.DetectService"), names(stopped));
    }

    @Test
    public void withoutOverlayPermissionTileAndWidgetShowToastAndChangeNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        prefs.edit().putBoolean("dousatyuu", false).commit();
        int id = placeWidget();

        // The tile goes through the same overlay-permission check as the widget: a toast count of
        // 1 after the tile and 2 after the tap shows that both paths refused.
        QuickSettingTileService tile = Robolectric.buildService(QuickSettingTileService.class).create().get();
        tile.onStartListening();
        tile.onClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.te0), ShadowToast.getTextOfLatestToast());
        // The tile only refreshes the widget.
        assertEquals(Arrays.asList(".rotation2.WidgetService"), names(started.getAllStartedServices()));

        started.clearStartedServices();
        tap(id);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.te0), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("dousatyuu", true));
        assertEquals(R.mipmap.widget_off, image(id));
        // After the tap's own WidgetService run, nothing else was queued: no rotation services
        // were started and no redraw was requested.
        assertNull(started.getNextStartedService());
    }
}
