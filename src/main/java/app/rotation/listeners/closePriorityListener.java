/*
 * Adapts click events into a static handler call, supplying the fragment that was bound when the
 * listener was created.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissPriorityDialog with the captured
 * panel and the clicked view.
 */
public final class closePriorityListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public closePriorityListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    /**
     * The handler runs synchronously on the thread that delivers the click, and any work happens
     * inside it.
     */
    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissPriorityDialog(this.panel, view);
    }
}
