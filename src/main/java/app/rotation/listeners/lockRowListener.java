/*
 * Adapts a click into a static handler call on RotationSettingsFragment and passes the fragment
 * captured at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleToggleAccessPermission with the captured panel and the clicked
 * view.
 */
public final class lockRowListener implements android.view.View.OnClickListener {
    /**
     * Never reassigned, so repeated clicks all reach the same fragment.
     */
    public final RotationSettingsFragment panel;

    public lockRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleToggleAccessPermission(this.panel, view);
    }
}
