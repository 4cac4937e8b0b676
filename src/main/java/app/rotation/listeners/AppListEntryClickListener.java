/*
 * Click listener that captures one adapter and one AppEntry at construction and, on each click,
 * passes both with the clicked view to AppAdapter.invokeSelectItem.
 */
package app.rotation.listeners;

import android.view.View;

import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

public final class AppListEntryClickListener implements android.view.View.OnClickListener {
    public final AppListActivity.AppAdapter listItem;
    public final AppEntry entry;

    public AppListEntryClickListener(AppListActivity.AppAdapter listItem, AppEntry entry) {
        this.listItem = listItem;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        AppListActivity.AppAdapter.invokeSelectItem(this.listItem, this.entry, view);
    }
}
