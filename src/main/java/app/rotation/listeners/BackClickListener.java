package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.dismissAccessDialogClick with the captured panel
 * and the clicked view.
 */
public final class BackClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public BackClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.dismissAccessDialogClick(this.panel, view);
    }
}
