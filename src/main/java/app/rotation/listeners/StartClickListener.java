/*
 * Click listener bound to one MainActivityNew; each click forwards that activity and the clicked
 * view to MainActivityNew.onDismissBridge and does nothing more here.
 */
package app.rotation.listeners;

import android.view.View;

import jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew;

public final class StartClickListener implements android.view.View.OnClickListener {
    public final MainActivityNew mainActivity;

    public StartClickListener(MainActivityNew mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivityNew.onDismissBridge(this.mainActivity, view);
    }
}
