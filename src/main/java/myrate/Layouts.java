/*
 * activitySettings and activitySettings2 point at two separate layouts, and rateDialog points at
 * R.layout.dialog_my_rate, so the field names do not follow the resource names.
 */
package myrate;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * The layouts of the rating screens (R.layout under the names my_rate_recommend uses).
 */
public final class Layouts {
    public static final int activitySettings = R.layout.activity_my_rate_settings;
    public static final int activitySettings2 = R.layout.activity_my_rate_settings2;
    public static final int rateDialog = R.layout.dialog_my_rate;
}
