/*
 * Click listener that keeps the MP_PermissionActivity it was built with and hands each click, with
 * the clicked view, to dispatchOverlayClick.
 */
package mypermission;

import android.view.View;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;

public final class OverlayRowListener implements android.view.View.OnClickListener {
    public final MP_PermissionActivity screen;

    public OverlayRowListener(MP_PermissionActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        MP_PermissionActivity.dispatchOverlayClick(this.screen, view);
    }
}
