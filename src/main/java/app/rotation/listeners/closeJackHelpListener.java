/*
 * Relays each click to a static handler on RotationSettingsFragment.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissJackHelpDialog with the captured panel and the clicked
 * view.
 */
public final class closeJackHelpListener implements android.view.View.OnClickListener {
    /**
     * Set once in the constructor and final, so every click reaches the same fragment instance for
     * this listener's lifetime.
     */
    public final RotationSettingsFragment panel;

    public closeJackHelpListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissJackHelpDialog(this.panel, view);
    }
}
