package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenHelp with the captured panel
 * and the clicked view.
 */
public final class MenuClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public MenuClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenHelp(this.panel, view);
    }
}
