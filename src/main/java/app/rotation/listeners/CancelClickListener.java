package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.showChargingHelpClick with the captured panel
 * and the clicked view.
 */
public final class CancelClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public CancelClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.showChargingHelpClick(this.panel, view);
    }
}
