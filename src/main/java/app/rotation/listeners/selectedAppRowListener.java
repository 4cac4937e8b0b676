/*
 * Adapts a click into a static handler call, supplying the fragment captured at construction and
 * the clicked view.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenAppList with the captured panel and the
 * clicked view.
 */
public final class selectedAppRowListener implements android.view.View.OnClickListener {
    /**
     * Never reassigned, so every click reaches the same fragment.
     */
    public final RotationSettingsFragment panel;

    public selectedAppRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenAppList(this.panel, view);
    }
}
