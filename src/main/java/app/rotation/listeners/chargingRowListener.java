/*
 * Keeps the fragment passed at construction and nothing else. Each click on a view using this
 * listener calls one static handler with that fragment and the view.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenChargingSettings with the captured
 * panel and the clicked view.
 */
public final class chargingRowListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public chargingRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenChargingSettings(this.panel, view);
    }
}
