/*
 * newInstance passes no arguments. With no onCreateView override and no layout id given to the
 * Fragment constructor, the tab has no view of its own.
 */
package tabs;

import androidx.fragment.app.Fragment;

/**
 * The third tab of the root MainActivityNew's bottom navigation. Nothing in the tree says what
 * it held; the root screen only creates it with newInstance() and shows it in its container.
 */
public class ThirdTabFragment extends Fragment {

    public static ThirdTabFragment newInstance() {
        return new ThirdTabFragment();
    }
}
