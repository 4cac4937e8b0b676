package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click, with the clicked view, to
 * RotationSettingsFragment.dismissNotifyPatternDialogClick for the captured panel.
 */
public final class SettingsClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public SettingsClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.dismissNotifyPatternDialogClick(this.panel, view);
    }
}
