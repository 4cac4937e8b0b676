/*
 * Click listener bound to one AppListActivity; every click passes that activity and the clicked
 * view to AppListActivity.invokeDismissDialog and does no other work here.
 */
package app.rotation.listeners;

import android.view.View;

import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

public final class AppListSearchClickListener implements android.view.View.OnClickListener {
    public final AppListActivity activity;

    public AppListSearchClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppListActivity.invokeDismissDialog(this.activity, view);
    }
}
