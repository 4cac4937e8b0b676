/*
 * One string id, settingsTitle, equal to R.string.my_rate_settings_title.
 */
package myrate;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * The strings of the rating screens (R.string under the names my_rate_recommend uses).
 */
public final class Strings {
    public static final int settingsTitle = R.string.my_rate_settings_title;
}
