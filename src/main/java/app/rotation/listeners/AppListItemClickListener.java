/*
 * Click listener that holds one AppListActivity and passes it, with the clicked view, to
 * AppListActivity.invokeCloseActivity on every click. The view keeps the activity reachable for as
 * long as it holds the listener.
 */
package app.rotation.listeners;

import android.view.View;

import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

public final class AppListItemClickListener implements android.view.View.OnClickListener {
    public final AppListActivity activity;

    public AppListItemClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppListActivity.invokeCloseActivity(this.activity, view);
    }
}
