/*
 * Relays clicks to one static handler on RotationSettingsFragment, passing the fragment stored at
 * construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to
 * RotationSettingsFragment.handleDismissNotifyPatternDialog for the captured panel.
 */
public final class closeNotifyPatternListener implements android.view.View.OnClickListener {
    /**
     * Assigned once, so a listener is tied to one fragment, and a different fragment needs a new
     * listener.
     */
    public final RotationSettingsFragment panel;

    public closeNotifyPatternListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissNotifyPatternDialog(this.panel, view);
    }
}
