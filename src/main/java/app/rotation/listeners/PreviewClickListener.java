package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.toggleExpandPanelClick with the captured panel
 * and the clicked view.
 */
public final class PreviewClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public PreviewClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.toggleExpandPanelClick(this.panel, view);
    }
}
