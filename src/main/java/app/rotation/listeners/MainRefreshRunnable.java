/*
 * Holds a strong reference to its RotationSettingsFragment, so an instance queued on a Handler
 * keeps that fragment reachable until it runs or is removed.
 */
package app.rotation.listeners;

/**
 * Calls RotationSettingsFragment.handleRefreshSelectedAppText for the captured panel whenever run.
 */
public final class MainRefreshRunnable implements Runnable {
    public final RotationSettingsFragment panel;

    public MainRefreshRunnable(RotationSettingsFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        RotationSettingsFragment.handleRefreshSelectedAppText(this.panel);
    }
}
