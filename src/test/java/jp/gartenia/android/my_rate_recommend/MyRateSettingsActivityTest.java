/*
 * Robolectric tests for the two rate-and-recommend settings screens. Each row tap should either
 * start an intent (share, privacy page, store, more apps) or open the rate dialog, and the rate
 * row should hand the Play review flow to the screen. setUp installs a recording fake review
 * manager through RateHelper's static setter, and tearDown clears it so no later test sees it.
 * open builds a screen with the app name, pref file and privacy URL extras. tap clicks a row,
 * drains the main looper and pops the next started activity.
 */
package jp.gartenia.android.my_rate_recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.internal.constants.messages.MessageConstants;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;

import jp.gartenia.android.rotationcontrolpro.R;

import myrate.RateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyRateSettingsActivityTest {

    /**
     * The privacy URL extra, which the privacy row is expected to return unchanged as its intent
     * data.
     */
    private static final String PRIVACY = "https://example.com/privacy";

    /** Play review's fake manager, noting where the review flow was launched. */
    static class RecordingReviewManager extends FakeReviewManager {
        Activity launchedOn;

        RecordingReviewManager(Context context) {
            super(context);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
            launchedOn = activity;
            return super.launchReviewFlow(activity, info);
        }
    }

    private Application app;
    private ShadowApplication started;
    private RecordingReviewManager review;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        started = shadowOf(app);
        review = new RecordingReviewManager(app);
        // Installed before any screen is built, so every rate tap in these tests goes through this
        // manager.
        RateHelper.setReviewManager(review);
    }

    @After
    public void tearDown() {
        // The setter holds static state, so it is cleared after each test.
        RateHelper.setReviewManager(null);
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(app, screen)
                .putExtra("app_name", "Rotation Control Pro")
                .putExtra("pref_name", "rate_test")
                .putExtra("privacy_url", PRIVACY);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent tap(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // Idling runs any work the click posted, such as task callbacks, before the
        // started-activity queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return started.getNextStartedActivity();
    }

    private Dialog showRateDialog(AppCompatActivity screen) {
        // The rate-dialog row starts no activity; instead it shows a fragment tagged "dialog"
        // whose dialog must be showing.
        assertNull(tap(screen, R.id.rate_dialog_layout));
        RateDialogSettings.RateDialogFragment fragment = (RateDialogSettings.RateDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    @Test
    public void settingsRowsStartTheirIntentsAndTheRateDialog() {
        MyRateSettingsActivity screen = open(MyRateSettingsActivity.class);
        assertEquals(app.getString(R.string.my_rate_settings_title), screen.getSupportActionBar().getTitle());

        Intent share = tap(screen, R.id.share_layout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the app_name extra, a newline, the store details page for this
        // package, then a trailing space and newline.
        assertEquals("Rotation Control Pro\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName() + " \n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        showRateDialog(screen);

        assertEquals(PRIVACY, tap(screen, R.id.privacy_layout).getDataString());

        // The rate row starts nothing itself; the review flow is launched on this very screen.
        assertNull(tap(screen, R.id.rate_layout));
        assertSame(screen, review.launchedOn);

        assertEquals("market://search?q=pub:Example Publisher", tap(screen, R.id.more_apps_layout).getDataString());
    }

    @Test
    public void settings2RowsStartTheirIntents() {
        MyRateSettingsActivity2 screen = open(MyRateSettingsActivity2.class);
        assertEquals(app.getString(R.string.my_rate_settings_title), screen.getSupportActionBar().getTitle());

        assertEquals(PRIVACY, tap(screen, R.id.privacy_layout).getDataString());

        assertNull(tap(screen, R.id.rate_layout));
        assertSame(screen, review.launchedOn);

        Intent more = tap(screen, R.id.more_apps_layout);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The second screen's more-apps row uses MessageConstants.marketSearchUri as its data.
        assertEquals(MessageConstants.marketSearchUri, more.getDataString());
    }

    @Test
    public void rateRowOpensTheStorePageWhenPlayGivesNoReviewFlow() {
        // requestReviewFlow fails, and launchReviewFlow fails the test if it is ever reached, so
        // the rate row must fall back to the store page.
        RateHelper.setReviewManager(new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new IllegalStateException("no Play Store"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                fail("launched without a ReviewInfo");
                return null;
            }
        });
        MyRateSettingsActivity screen = open(MyRateSettingsActivity.class);

        Intent store = tap(screen, R.id.rate_layout);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void rateDialogLaterAndNoThanksCloseItAndRateStoresTheChoiceAndOpensTheStore() {
        MyRateSettingsActivity screen = open(MyRateSettingsActivity.class);
        SharedPreferences prefs = app.getSharedPreferences("rate_test", Context.MODE_PRIVATE);

        // Later and no-thanks both dismiss the dialog, start nothing, and leave rate_zumi unset.
        // The dialog is reopened for each button.
        for (int close : new int[] {R.id.later_button, R.id.no_thanks_button}) {
            Dialog dialog = showRateDialog(screen);
            dialog.findViewById(close).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertNull(started.getNextStartedActivity());
            assertFalse(prefs.getBoolean("rate_zumi", false));
        }

        Dialog dialog = showRateDialog(screen);
        // Rate writes both rate_zumi and rate_zumi2, then opens the store page in a new task.
        dialog.findViewById(R.id.rate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("rate_zumi", false));
        assertTrue(prefs.getBoolean("rate_zumi2", false));
        Intent store = started.getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
