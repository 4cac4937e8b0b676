/*
 * Two color ids copied from the app's R class, so renaming either color resource breaks
 * compilation here.
 */
package mypermission;

import jp.gartenia.android.rotationcontrolpro.R;

/** The permission screen's R.color ids under the name it imports. */
public final class ColorRes {
    public static final int styleColor = R.color.styleColor;
    public static final int textColor = R.color.textColor;
}
