package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.openNotifyLayoutSettingsClick with the captured
 * panel and the clicked view.
 */
public final class NextClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public NextClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.openNotifyLayoutSettingsClick(this.panel, view);
    }
}
