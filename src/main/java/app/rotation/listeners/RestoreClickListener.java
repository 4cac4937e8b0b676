package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.selectUsageDetectClick with the captured panel
 * and the clicked view.
 */
public final class RestoreClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public RestoreClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.selectUsageDetectClick(this.panel, view);
    }
}
