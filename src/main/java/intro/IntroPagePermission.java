package intro;

import androidx.fragment.app.Fragment;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * An intro slide (layout intro_page_permission): a title, a text and an image.
 */
public class IntroPagePermission extends Fragment {

    public IntroPagePermission() {
        super(R.layout.intro_page_permission);
    }
}
