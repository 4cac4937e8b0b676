/*
 * Serves as a click adapter: the listener keeps no logic, and each click runs the static fragment
 * handler named in its onClick.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissNotifyLayoutDialog with the captured panel and the clicked
 * view.
 */
public final class closeNotifyLayoutListener implements android.view.View.OnClickListener {
    /**
     * Final, so the target fragment cannot change after construction.
     */
    public final RotationSettingsFragment panel;

    public closeNotifyLayoutListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissNotifyLayoutDialog(this.panel, view);
    }
}
