/*
 * Holds one final fragment reference. The static handler gets it together with whichever view was
 * clicked, so the listener itself decides nothing.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleToggleAppBetsu with the captured panel and the clicked
 * view.
 */
public final class appStatusRowListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public appStatusRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleToggleAppBetsu(this.panel, view);
    }
}
