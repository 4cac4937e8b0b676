/*
 * Click listener bound to one MainActivityNew; each click passes that activity and the clicked
 * view to MainActivityNew.onRefreshClick and adds no logic of its own.
 */
package app.rotation.listeners;

import android.view.View;

import jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew;

public final class MainMenuClickListener implements android.view.View.OnClickListener {
    public final MainActivityNew mainActivity;

    public MainMenuClickListener(MainActivityNew mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivityNew.onRefreshClick(this.mainActivity, view);
    }
}
