/*
 * A Robolectric test that steps MainIntroActivity through its three ViewPager pages with the next
 * button. It checks that back does nothing and that the click on the last page finishes the
 * activity. After running it down to destroy, it checks that "intro_hyoujizumi" is true.
 */
package jp.gartenia.android.rotationcontrolpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainIntroActivityTest {

    @Test
    public void pagesThroughTheThreeSlidesAndRecordsTheIntroAsShown() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        prefs.edit().putBoolean("intro_hyoujizumi", false).apply();
        // Started as the root MainActivityNew starts it on its first resume.
        Intent intent = new Intent(app, MainIntroActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityController<MainIntroActivity> controller = Robolectric.buildActivity(MainIntroActivity.class, intent).setup();
        MainIntroActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.intro_pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Back is disabled.
        activity.onBackPressed();
        // onBackPressed must leave the activity running.
        assertFalse(activity.isFinishing());

        // Two clicks move to pages 1 and 2; idling the looper lets the pager settle before the
        // current item is read.
        for (int page = 1; page < 3; page++) {
            activity.findViewById(R.id.intro_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertFalse(activity.isFinishing());
        // On the last page the next button finishes the activity instead of paging.
        activity.findViewById(R.id.intro_next).performClick();
        assertTrue(activity.isFinishing());

        // The flag is read only after the activity has run through pause, stop and destroy.
        controller.pause().stop().destroy();
        assertTrue(prefs.getBoolean("intro_hyoujizumi", false));
    }
}
