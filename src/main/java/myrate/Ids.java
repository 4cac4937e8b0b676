/*
 * Nine view-id constants, each equal to an R.id value. The field names are camelCase while the R
 * names are snake_case, so shareLayout is R.id.share_layout.
 */
package myrate;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * The view ids of the rating screens (R.id under the names my_rate_recommend uses).
 */
public final class Ids {
    public static final int toolbar = R.id.toolbar;
    public static final int shareLayout = R.id.share_layout;
    public static final int rateDialogLayout = R.id.rate_dialog_layout;
    public static final int privacyLayout = R.id.privacy_layout;
    public static final int rateLayout = R.id.rate_layout;
    public static final int moreAppsLayout = R.id.more_apps_layout;
    public static final int laterButton = R.id.later_button;
    public static final int noThanksButton = R.id.no_thanks_button;
    public static final int rateButton = R.id.rate_button;
}
