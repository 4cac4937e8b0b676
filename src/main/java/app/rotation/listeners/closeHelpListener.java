/*
 * Adapts a view click into a call to a static handler on RotationSettingsFragment; the listener
 * only relays, and the handler decides what the click does.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissHelpDialog with the captured panel and the clicked
 * view.
 */
public final class closeHelpListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public closeHelpListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissHelpDialog(this.panel, view);
    }
}
