/*
 * Its only state is the captured fragment. Each click, from whichever view the listener is
 * attached to, is routed to one static handler with that fragment.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissChargingDialog with the captured
 * panel and the clicked view.
 */
public final class ChargingPanelCloseListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ChargingPanelCloseListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissChargingDialog(this.panel, view);
    }
}
