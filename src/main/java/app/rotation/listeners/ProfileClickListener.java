package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.openAppListClick with the captured panel and the
 * clicked view.
 */
public final class ProfileClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ProfileClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.openAppListClick(this.panel, view);
    }
}
