package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.openPrioritySettingsClick with the captured
 * panel and the clicked view.
 */
public final class SaveClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public SaveClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.openPrioritySettingsClick(this.panel, view);
    }
}
