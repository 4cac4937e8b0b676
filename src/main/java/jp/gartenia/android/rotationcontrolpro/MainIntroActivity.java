/*
 * Shows a fullscreen three-page intro (setup, permission, finish) with a fade between pages, and
 * records "intro_hyoujizumi" in the "rotation" preferences when the activity is destroyed. Back
 * presses are ignored, so the intro ends only through finishIntro.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import intropager.IntroBaseActivity;

import intro.IntroPageFinish;
import intro.IntroPagePermission;
import intro.IntroPageSetup;

public class MainIntroActivity extends IntroBaseActivity  {

	//変数の初期化
	private SharedPreferences prefs;
	public MainIntroActivity(){
		prefs = null;
	}

	@Override
	public void finishIntro() { //イントロが終わったら
		super.finishIntro();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
	    
	    //アニメーション処理の設定
	    setFullscreen(true);
	    // Passing View::setAlpha as the transformation applies the animator's value as each page
	    // view's alpha.
	    getPageAnimator().setTransformation(View::setAlpha);
		addSlide(new IntroPageSetup()); //イントロページ1追加
		addSlide(new IntroPagePermission()); //イントロページ2追加
		addSlide(new IntroPageFinish()); //イントロページ3追加
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//次回からイントロスキップするように
		try {
			// This runs on every destroy, not only after finishIntro, so the intro is marked as
			// shown whichever way the activity goes away.
			prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("intro_hyoujizumi", true);
			editor.apply();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	//バックボタン無効化
	public void onBackPressed() {
	}
}
