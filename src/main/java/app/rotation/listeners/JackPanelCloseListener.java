/*
 * Keeps only the fragment given at construction; clicks on every view sharing this listener go to
 * one static dismiss handler for that fragment.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleDismissJackDialog with the captured panel and the clicked
 * view.
 */
public final class JackPanelCloseListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public JackPanelCloseListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleDismissJackDialog(this.panel, view);
    }
}
