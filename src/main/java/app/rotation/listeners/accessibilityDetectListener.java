/*
 * Its only state is the fragment passed in at construction, which stays fixed. Every click hands
 * that fragment and the clicked view to a single static handler.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleSelectAccessibilityDetect with the captured panel and the clicked
 * view.
 */
public final class accessibilityDetectListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public accessibilityDetectListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectAccessibilityDetect(this.panel, view);
    }
}
