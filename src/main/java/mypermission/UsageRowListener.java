/*
 * Click listener that keeps the MP_PermissionActivity it was built with and hands each click, with
 * the clicked view, to dispatchUsageClick.
 */
package mypermission;

import android.view.View;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;

public final class UsageRowListener implements android.view.View.OnClickListener {
    public final MP_PermissionActivity screen;

    public UsageRowListener(MP_PermissionActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MP_PermissionActivity.dispatchUsageClick(this.screen, view);
    }
}
