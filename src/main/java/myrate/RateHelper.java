/*
 * Runs the review in two steps. requestReviewFlow fetches a ReviewInfo asynchronously, and its
 * completion listener either launches the flow or opens the store listing. The static
 * reviewManager field is the only shared state.
 */
package myrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * The rate row of the rating screens: asks Google Play for the in-app review flow and shows it.
 * When Play cannot give the flow, the app's store page opens instead.
 */
public final class RateHelper {

    /** The manager the next request uses; null means ReviewManagerFactory.create. */
    private static ReviewManager reviewManager = null;

    private RateHelper() {
    }

    /**
     * Hands the manager to later requests (a test's FakeReviewManager); null restores the default.
     */
    public static void setReviewManager(ReviewManager manager) {
        reviewManager = manager;
    }

    /** The manager every review request goes through: Play's, unless a test handed in its own. */
    public static ReviewManager reviewManager(Context context) {
        // Nothing is cached: while no manager is set, every call asks the factory for a new one.
        return reviewManager != null ? reviewManager : ReviewManagerFactory.create(context);
    }

    public static void requestRating(Context context, Activity activity, String appName) {
        // Kept in a local so the completion listener launches the flow on the same manager that
        // produced the ReviewInfo.
        final ReviewManager manager = reviewManager(context);
        manager.requestReviewFlow().addOnCompleteListener(task -> launchReview(context, activity, manager, task));
    }

    private static void launchReview(Context context, Activity activity, ReviewManager manager, Task<ReviewInfo> task) {
        // getResult throws on a failed task, so every failure goes to the store fallback.
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, task.getResult());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // NEW_TASK lets a non-Activity context start the store page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
