/*
 * Turns each click into a call to a static handler on RotationSettingsFragment, using the fragment
 * stored at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleToggleAppsPanel with the captured panel and
 * the clicked view.
 */
public final class toggleBottomListener implements android.view.View.OnClickListener {
    /**
     * Final, so the target fragment stays fixed for the listener's lifetime.
     */
    public final RotationSettingsFragment panel;

    public toggleBottomListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleToggleAppsPanel(this.panel, view);
    }
}
