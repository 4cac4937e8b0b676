package jp.gartenia.android.rotationcontrolpro.utils;

import android.app.Activity;

/**
 * App-wide setup that Main2Activity runs first in onCreate (a failure there is ignored). The
 * current version sets up nothing app-wide: its defaults are seeded by the screens themselves.
 */
public final class AppSetup {

    private AppSetup() {
    }

    public static void init(Activity activity) {
    }
}
