package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.toggleAppsPanelClick with the captured panel and
 * the clicked view.
 */
public final class ApplyClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ApplyClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.toggleAppsPanelClick(this.panel, view);
    }
}
