/*
 * Relays each click to a static handler on RotationSettingsFragment, together with the fragment
 * fixed at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenPrioritySettings with the captured
 * panel and the clicked view.
 */
public final class priorityRowListener implements android.view.View.OnClickListener {
    /**
     * Final, so one listener always serves one fragment.
     */
    public final RotationSettingsFragment panel;

    public priorityRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenPrioritySettings(this.panel, view);
    }
}
