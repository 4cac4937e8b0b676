/*
 * Relays each click, with the clicked view, to a static handler on RotationSettingsFragment for
 * the fragment captured at construction.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenNotifyLayoutSettings with the captured
 * panel and the clicked view.
 */
public final class notifyLayoutRowListener implements android.view.View.OnClickListener {
    /**
     * Final, so the target never changes once the listener exists.
     */
    public final RotationSettingsFragment panel;

    public notifyLayoutRowListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenNotifyLayoutSettings(this.panel, view);
    }
}
