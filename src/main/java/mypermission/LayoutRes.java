/*
 * Copies the two layout ids the permission screen inflates, activity_permission and
 * item_permission_access_dialog; each equals its R.layout value.
 */
package mypermission;

import jp.gartenia.android.rotationcontrolpro.R;

/** The permission screen's R.layout ids under the name it imports. */
public final class LayoutRes {
    public static final int activity_permission = R.layout.activity_permission;
    public static final int item_permission_access_dialog = R.layout.item_permission_access_dialog;
}
