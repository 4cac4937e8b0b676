/*
 * Relays each click to a static handler on RotationSettingsFragment, together with the fragment
 * fixed at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleAccessibilityClick with the captured
 * panel and the clicked view.
 */
public final class detectRowListener implements android.view.View.OnClickListener {
    /**
     * Never reassigned after the constructor, so every click goes to the same fragment.
     */
    public final RotationSettingsFragment panel;

    public detectRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleAccessibilityClick(this.panel, view);
    }
}
