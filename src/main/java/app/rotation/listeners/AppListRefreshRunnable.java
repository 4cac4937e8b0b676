/*
 * Runnable that calls AppListActivity.invokeUpdateListView on the captured activity each time it
 * runs, so one instance can be run repeatedly.
 */
package app.rotation.listeners;

import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

public final class AppListRefreshRunnable implements Runnable {
    public final AppListActivity activity;

    public AppListRefreshRunnable(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppListActivity.invokeUpdateListView(this.activity);
    }
}
