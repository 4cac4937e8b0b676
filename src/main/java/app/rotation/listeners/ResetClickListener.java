package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.onAccessibilityClickClick with the captured
 * panel and the clicked view.
 */
public final class ResetClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ResetClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.onAccessibilityClickClick(this.panel, view);
    }
}
