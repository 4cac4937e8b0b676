/*
 * Relays each click, with the clicked view, to a static handler on RotationSettingsFragment, using
 * the fragment bound at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenJackSettings with the captured panel and the clicked
 * view.
 */
public final class jackRowListener implements android.view.View.OnClickListener {
    /**
     * Final, so this listener always refers to that one fragment.
     */
    public final RotationSettingsFragment panel;

    public jackRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenJackSettings(this.panel, view);
    }
}
