package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.openChargingSettingsClick with the captured
 * panel and the clicked view.
 */
public final class SwitchClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public SwitchClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.openChargingSettingsClick(this.panel, view);
    }
}
