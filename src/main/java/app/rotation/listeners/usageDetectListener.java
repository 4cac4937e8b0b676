/*
 * Acts as a click adapter with no logic of its own, calling a static handler on
 * RotationSettingsFragment with the captured fragment.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleSelectUsageDetect with the captured panel
 * and the clicked view.
 */
public final class usageDetectListener implements android.view.View.OnClickListener {
    /**
     * Final, so it cannot be pointed at another fragment later.
     */
    public final RotationSettingsFragment panel;

    public usageDetectListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleSelectUsageDetect(this.panel, view);
    }
}
