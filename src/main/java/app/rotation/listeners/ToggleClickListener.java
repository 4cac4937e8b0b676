package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.dismissChargingDialogClick with the captured
 * panel and the clicked view.
 */
public final class ToggleClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ToggleClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.dismissChargingDialogClick(this.panel, view);
    }
}
