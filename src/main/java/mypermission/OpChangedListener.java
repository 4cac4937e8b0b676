/*
 * Forwards each AppOpsManager op-change report to MP_PermissionActivity.dispatchOpChanged, passing
 * the op name and package unchanged along with the screen given at construction.
 */
package mypermission;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;

public final class OpChangedListener implements android.app.AppOpsManager.OnOpChangedListener {
    public final MP_PermissionActivity screen;

    public OpChangedListener(MP_PermissionActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onOpChanged(String op, String packageName) {
        MP_PermissionActivity.dispatchOpChanged(this.screen, op, packageName);
    }
}
