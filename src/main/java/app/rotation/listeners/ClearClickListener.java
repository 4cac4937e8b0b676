package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.dismissPriorityDialogClick with the captured
 * panel and the clicked view.
 */
public final class ClearClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public ClearClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.dismissPriorityDialogClick(this.panel, view);
    }
}
