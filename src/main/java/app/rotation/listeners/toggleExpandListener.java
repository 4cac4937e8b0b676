/*
 * Relays clicks to a static handler on RotationSettingsFragment, passing the clicked view and the
 * fragment bound at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleToggleExpandPanel with the captured panel
 * and the clicked view.
 */
public final class toggleExpandListener implements android.view.View.OnClickListener {
    /**
     * Assigned once, so all clicks go to the same fragment.
     */
    public final RotationSettingsFragment panel;

    public toggleExpandListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleToggleExpandPanel(this.panel, view);
    }
}
