/*
 * Two drawable ids copied from the app's R class, so a renamed drawable breaks compilation here
 * rather than failing at run time.
 */
package mypermission;

import jp.gartenia.android.rotationcontrolpro.R;

/** The permission screen's R.drawable ids under the name it imports. */
public final class DrawableRes {
    public static final int round_text = R.drawable.round_text;
    public static final int round_text_gray = R.drawable.round_text_gray;
}
