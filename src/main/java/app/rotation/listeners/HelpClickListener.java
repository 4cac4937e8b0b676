package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.showPermissionInfoClick with the captured panel
 * and the clicked view.
 */
public final class HelpClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public HelpClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.showPermissionInfoClick(this.panel, view);
    }
}
