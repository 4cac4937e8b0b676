package intro;

import androidx.fragment.app.Fragment;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * An intro slide (layout intro_page_setup): a title, a text and an image.
 */
public class IntroPageSetup extends Fragment {

    public IntroPageSetup() {
        super(R.layout.intro_page_setup);
    }
}
