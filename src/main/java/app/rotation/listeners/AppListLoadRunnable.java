/*
 * Runnable that, on whatever thread runs it, calls AppListActivity.invokeLoadApps with the
 * activity and Handler fixed at construction; the Handler is only passed along.
 */
package app.rotation.listeners;

import android.os.Handler;

import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

public final class AppListLoadRunnable implements Runnable {
    public final AppListActivity activity;
    public final Handler handler;

    public AppListLoadRunnable(AppListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        AppListActivity.invokeLoadApps(this.activity, this.handler);
    }
}
