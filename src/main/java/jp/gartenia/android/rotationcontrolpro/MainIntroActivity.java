package jp.gartenia.android.rotationcontrolpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import intro.IntroPageOne;
import intro.IntroPageThree;
import intro.IntroPageTwo;

/**
 * Shows three intro pages with back disabled, and stores "intro_hyoujizumi" when destroyed.
 */
public class MainIntroActivity extends t4.a_2  {

	//変数の初期化
	private SharedPreferences prefs;
	public MainIntroActivity(){
		prefs = null;
	}

	@Override
	public void h0() { //イントロが終わったら
		super.h0();
		// Closes the activity once the base handling has run.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
	    
	    //アニメーション処理の設定
	    Z(true);
	    b0().f(View::setAlpha);
		X(new IntroPageOne()); //イントロページ1追加
		X(new IntroPageTwo()); //イントロページ2追加
		X(new IntroPageThree()); //イントロページ3追加
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//次回からイントロスキップするように
		try {
			prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			// Written on every destroy, including when the pages were not all viewed. Failures are
			// swallowed so onDestroy completes.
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
