/*
 * Turns a click into a call to a static handler on RotationSettingsFragment, passing the fragment
 * stored at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleRequestNotificationPermission with the
 * captured panel and the clicked view.
 */
public final class notifyPatternRowListener implements android.view.View.OnClickListener {
    /**
     * Set once and final, so every click reaches that same fragment.
     */
    public final RotationSettingsFragment panel;

    public notifyPatternRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleRequestNotificationPermission(this.panel, view);
    }
}
