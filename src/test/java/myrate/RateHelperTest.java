package myrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {

    /** Play review's fake manager, noting where the review flow was launched. */
    public static class RecordingReviewManager extends FakeReviewManager {
        public Activity launchedOn;
        public int launches;

        public RecordingReviewManager(Context context) {
            super(context);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
            launchedOn = activity;
            launches++;
            return super.launchReviewFlow(activity, info);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        RateHelper.setReviewManager(null);
    }

    @Test
    public void reviewRequestLaunchesTheFlowOnTheActivity() {
        RecordingReviewManager manager = new RecordingReviewManager(app);
        RateHelper.setReviewManager(manager);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RateHelper.requestRating(app, activity, "Rotation Control Pro");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, manager.launches);
        assertSame(activity, manager.launchedOn);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedRequestOpensTheStorePageInstead() {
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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RateHelper.requestRating(app, activity, "Rotation Control Pro");
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
