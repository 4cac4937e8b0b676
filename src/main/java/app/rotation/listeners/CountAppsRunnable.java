/*
 * Binds a fragment and a Handler into a Runnable. Both stay fixed after construction, so each time
 * the task runs, whether posted or called directly, the handler method receives the same pair.
 */
package app.rotation.listeners;

import android.os.Handler;

/**
 * Passes the captured panel and Handler to RotationSettingsFragment.handleCountLauncherApps each
 * time run is invoked.
 */
public final class CountAppsRunnable implements Runnable {
    public final RotationSettingsFragment panel;
    public final Handler handler;

    public CountAppsRunnable(RotationSettingsFragment panel, Handler handler) {
        this.panel = panel;
        this.handler = handler;
    }

    @Override
    public final void run() {
        RotationSettingsFragment.handleCountLauncherApps(this.panel, this.handler);
    }
}
