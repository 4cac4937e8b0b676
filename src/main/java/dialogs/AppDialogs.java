package dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.gartenia.android.rotationcontrolpro.R;
import myrate.RateHelper;

/**
 * The dialogs of the root MainActivityNew: the review prompt of the drawer's review item, and the
 * promotion of the maker's other apps that its onResume shows once, when none of them is
 * installed. (Its rate prompt is my_rate_recommend's RateDialogFragment.)
 */
public abstract class AppDialogs {

    /** The publisher's page in the store, as the drawer's "apps" item opens it. */
    static final String PUBLISHER_APPS = "market://search?q=pub:Example Publisher";

    /**
     * The promoted apps. The tree names only the first (the free edition, which the current
     * main screen also looks for); the other two stand in until their packages are known.
     */
    static final String FIRST_PROMOTED_APP = "jp.gartenia.android.rotationcontrol";
    static final String SECOND_PROMOTED_APP = "jp.gartenia.android.promoted_app2";
    static final String THIRD_PROMOTED_APP = "jp.gartenia.android.promoted_app3";

    public static boolean isFirstPromotedAppInstalled(PackageManager pm) {
        return isInstalled(pm, FIRST_PROMOTED_APP);
    }

    public static boolean isSecondPromotedAppInstalled(PackageManager pm) {
        return isInstalled(pm, SECOND_PROMOTED_APP);
    }

    public static boolean isThirdPromotedAppInstalled(PackageManager pm) {
        return isInstalled(pm, THIRD_PROMOTED_APP);
    }

    /**
     * getPackageInfo throws when the package is not installed. Any exception is read as "not
     * installed".
     */
    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks for a review of the app named by the "app_name" argument, through the rating helper. */
    public static class ReviewDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String appName = requireArguments().getString("app_name");
            return new AlertDialog.Builder(requireActivity(), R.style.MyDialogStyle)
                    .setTitle(appName)
                    .setMessage(R.string.old_review_message)
                    .setPositiveButton(R.string.old_review_button, (dialog, which) ->
                            RateHelper.requestRating(requireActivity().getApplicationContext(), requireActivity(), appName))
                    .setNegativeButton(R.string.old_later, null)
                    .create();
        }
    }

    /** Shows the maker's other apps; the button opens the publisher's page in the store. */
    public static class OtherAppsDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity(), R.style.MyDialogStyle)
                    .setTitle(R.string.old_other_apps_title)
                    .setMessage(R.string.old_other_apps_message)
                    .setPositiveButton(R.string.old_other_apps_button, (dialog, which) -> openPublisherApps())
                    .setNegativeButton(R.string.old_close, null)
                    .create();
        }

        private void openPublisherApps() {
            try {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(PUBLISHER_APPS));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
