package app.rotation.listeners;

import android.os.Handler;

/**
 * Passes the captured panel and Handler to RotationSettingsFragment.countLauncherAppsClick each
 * time run is invoked.
 */
public final class MainLoadRunnable implements Runnable {
    public final RotationSettingsFragment panel;
    public final Handler handler;

    public MainLoadRunnable(RotationSettingsFragment panel, Handler handler) {
        this.panel = panel;
        this.handler = handler;
    }

    @Override
    public final void run() {
        RotationSettingsFragment.countLauncherAppsClick(this.panel, this.handler);
    }
}
