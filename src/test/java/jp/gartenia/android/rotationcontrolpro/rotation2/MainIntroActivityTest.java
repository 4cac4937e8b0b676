/*
 * Drives MainIntroActivity under Robolectric from creation to finish by pressing the next button
 * once per page. On each page it waits for the main looper, checks the pager index and records the
 * class of whichever slide fragment is resumed, expecting the setup, permission and finish slides
 * in that order. The third press must finish the activity. Once the controller has taken it
 * through pause, stop and destroy, the "rotation" preferences must hold intro_hyoujizumi as true.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.gartenia.android.rotationcontrolpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import intro.IntroPageFinish;
import intro.IntroPagePermission;
import intro.IntroPageSetup;

@RunWith(RobolectricTestRunner.class)
public class MainIntroActivityTest {

    @Test
    public void pagesThroughItsThreeSlidesThenFinishesAndRecordsTheIntro() {
        // setup() runs create, start and resume, so the pager and its first slide exist before the
        // loop.
        ActivityController<MainIntroActivity> controller = Robolectric.buildActivity(MainIntroActivity.class).setup();
        MainIntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        Button next = intro.findViewById(R.id.intro_next);
        List<Class<?>> shown = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            // Page changes and fragment transactions are posted to the main looper, so it is
            // drained before the current item and the resumed fragments are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            assertFalse(intro.isFinishing());
            for (Fragment slide : intro.getSupportFragmentManager().getFragments()) {
                // Neighbouring slides can be attached without being resumed; the final list check
                // only passes if exactly one slide is resumed on each page.
                if (slide.isResumed()) {
                    assertTrue(slide.getView().findViewById(R.id.intro_title).isShown());
                    shown.add(slide.getClass());
                }
            }
            // On the third page this press is expected to finish the activity rather than advance.
            next.performClick();
        }
        assertEquals(List.of(IntroPageSetup.class, IntroPagePermission.class, IntroPageFinish.class), shown);
        assertTrue(intro.isFinishing());

        // The flag is read only after destroy, so its write may come from any of these callbacks.
        controller.pause().stop().destroy();
        SharedPreferences prefs = intro.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("intro_hyoujizumi", false));
    }
}
