/*
 * Shows a fullscreen intro with three slides (setup, permission, finish) that cross-fade through
 * alpha. When the intro finishes, the activity closes. Every destroy writes "intro_hyoujizumi"
 * true to the "rotation" preferences.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import intropager.IntroBaseActivity;

import intro.IntroPagePermission;
import intro.IntroPageFinish;
import intro.IntroPageSetup;

public class MainIntroActivity extends IntroBaseActivity {

    private SharedPreferences prefs = null;

    @Override
    public void finishIntro() {
        super.finishIntro();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);

        setFullscreen(true);
        // The animator's value goes straight into each page view's alpha, so pages fade rather
        // than slide.
        getPageAnimator().setTransformation(View::setAlpha);
        addSlide(new IntroPageSetup());
        addSlide(new IntroPagePermission());
        addSlide(new IntroPageFinish());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            // Written on every destroy, including recreation after a configuration change, not
            // only after finishIntro.
            editor.putBoolean("intro_hyoujizumi", true);
            editor.apply();
        }catch(Exception e){ e.getStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The empty body swallows the back key, so the user cannot leave the intro with back.
     */
    @Override
    public void onBackPressed() {
    }
}
