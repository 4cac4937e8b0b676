/*
 * Stores the fragment once and forwards to a static method, so one listener instance can serve
 * several views, with each click carrying its own view.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleShowPermissionInfo with the captured panel
 * and the clicked view.
 */
public final class appSettingsRowListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public appSettingsRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleShowPermissionInfo(this.panel, view);
    }
}
