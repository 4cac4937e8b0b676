/*
 * The listener's single field is the fragment captured at construction, so any view sharing this
 * listener sends its clicks to the same static dismiss handler.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissAccessDialog with the captured panel
 * and the clicked view.
 */
public final class closeAccessibilityDialogListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public closeAccessibilityDialogListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissAccessDialog(this.panel, view);
    }
}
