/*
 * Robolectric tests check that the quick settings tile shows the "dousatyuu" flag from the
 * "rotation" preferences as its state, and that each click flips that flag and starts or stops the
 * rotation services. Each test seeds the preferences, builds the tile through showTile, clicks it,
 * and then drains the ShadowApplication queues of started and stopped service intents. The drained
 * lists are compared in order, so a change to the order in which the tile starts or stops services
 * breaks these tests. The second test covers the "lock" path, where the tile talks to Access
 * instead of RotationService.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.quicksettings.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingTileServiceTest {

    private Application app;
    private ShadowApplication shadowApp;
    /**
     * Every test writes to the "rotation" preferences file before the tile is built, so the tile's
     * first state read already sees those values.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        // Overlay drawing is reported as allowed so that clicks take the start path; the main
        // screen's switch opens a permission screen instead when this is denied.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The tile as the system shows it: created, then listening. */
    private QuickSettingTileService showTile() {
        // create() runs before onStartListening(), in the same order the system uses, so the tile
        // already exists when its state is set.
        QuickSettingTileService tile = Robolectric.buildService(QuickSettingTileService.class).create().get();
        tile.onStartListening();
        return tile;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedService call removes the intent it returns, so one drain empties the
        // queue and the next call sees only services started after it.
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            names.add(i.getComponent().getShortClassName());
        }
        return names;
    }

    private List<String> stoppedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowApp.getNextStoppedService(); i != null; i = shadowApp.getNextStoppedService()) {
            names.add(i.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void tileShowsStateAndClickTogglesRotationControlAndWidget() {
        // "detect_by_accessibility" false selects usage detection, which is why DetectService
        // appears in the started list after the first click.
        prefs.edit().putBoolean("dousatyuu", false).putBoolean("detect_by_accessibility", false).commit();
        QuickSettingTileService tile = showTile();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // First click: the flag goes from false to true, the tile turns active, and four services
        // start in a fixed order, ending with WidgetService.
        tile.onClick();
        assertTrue(prefs.getBoolean("dousatyuu", false));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(Arrays.asList(".rotation2.RotationService", ".rotation2.NotifiService",
                ".rotation2.DetectService", ".rotation2.WidgetService"), startedServices());

        // Second click: the three rotation services are stopped, while WidgetService is started
        // again instead of being stopped.
        tile.onClick();
        assertFalse(prefs.getBoolean("dousatyuu", true));
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(Arrays.asList(".rotation2.RotationService", ".rotation2.NotifiService",
                ".rotation2.DetectService"), stoppedServices());
        assertEquals(Arrays.asList(".rotation2.WidgetService"), startedServices());
    }

    @Test
    public void withLockTheTileDrivesAccessAndOpensTheShownMainScreen() {
        // "lock" hands the orientation to Access, and "main_hyoujityuu" true makes the tile also
        // open MainActivityNew.
        prefs.edit().putBoolean("dousatyuu", false).putBoolean("lock", true)
                .putBoolean("main_hyoujityuu", true).commit();
        QuickSettingTileService tile = showTile();

        tile.onClick();
        Intent on = shadowApp.getNextStartedService();
        assertEquals(Access.class.getName(), on.getComponent().getClassName());
        // An Access start with no "stop_access" extra means turning on; the turning-off intent
        // carries that extra as true.
        assertFalse(on.hasExtra("stop_access"));
        assertEquals(MainActivityNew.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());

        // Clearing the queue makes the next started service the one sent by the second click.
        shadowApp.clearStartedServices();
        tile.onClick();
        Intent off = shadowApp.getNextStartedService();
        assertEquals(Access.class.getName(), off.getComponent().getClassName());
        assertTrue(off.getBooleanExtra("stop_access", false));
        // Only NotifiService is stopped here, because in lock mode RotationService was never
        // started.
        assertEquals(Arrays.asList(".rotation2.NotifiService"), stoppedServices());
    }
}
