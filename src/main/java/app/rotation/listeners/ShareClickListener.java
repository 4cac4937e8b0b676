package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.showJackHelpClick with the captured panel and
 * the clicked view.
 */
public final class ShareClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ShareClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.showJackHelpClick(this.panel, view);
    }
}
