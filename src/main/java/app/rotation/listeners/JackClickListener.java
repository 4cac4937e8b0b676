/*
 * Captures one fragment at construction and never replaces it. The click handler is static, so the
 * fragment reference is how it knows which instance to act on.
 */
package app.rotation.listeners;

import android.view.View;

/**
 * Forwards each click to RotationSettingsFragment.handleOpenJackHelp with the captured panel and
 * the clicked view.
 */
public final class JackClickListener implements android.view.View.OnClickListener {
    public final RotationSettingsFragment panel;

    public JackClickListener(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        RotationSettingsFragment.handleOpenJackHelp(this.panel, view);
    }
}
