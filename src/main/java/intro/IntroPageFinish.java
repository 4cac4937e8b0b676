package intro;

import androidx.fragment.app.Fragment;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * An intro slide (layout intro_page_finish): a title, a text and an image.
 */
public class IntroPageFinish extends Fragment {

    public IntroPageFinish() {
        super(R.layout.intro_page_finish);
    }
}
