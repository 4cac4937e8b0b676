package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.requestNotificationPermissionClick with the
 * captured panel and the clicked view.
 */
public final class ExportClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ExportClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.requestNotificationPermissionClick(this.panel, view);
    }
}
