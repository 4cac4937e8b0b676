package intropager;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.gartenia.android.rotationcontrolpro.R;

/**
 * Stand-in for the intro-pager library's base activity, which the registry does not serve. Own
 * code, written from its two callers (rotation2.MainIntroActivity and the root MainIntroActivity):
 * the added slides page on an androidx ViewPager (layout intro_base), the button under them moves
 * to the next slide and, on the last one, calls finishIntro(). Only the members they call.
 */
public class IntroBaseActivity extends AppCompatActivity {

    /** A (page view, visibility 0..1) hook run on each page while it scrolls. */
    public interface Transformation {
        void transform(View page, float visibility);
    }

    /** Applies the transformation to the pages of the pager. */
    public static class PageAnimator implements ViewPager.PageTransformer {
        private Transformation transformation;

        public void setTransformation(Transformation transformation) {
            this.transformation = transformation;
        }

        @Override
        public void transformPage(View page, float position) {
            if (transformation != null && position > -1 && position < 1) {
                transformation.transform(page, 1 - Math.abs(position));
            }
        }
    }

    private final List<Fragment> slides = new ArrayList<>();
    private final PageAnimator pageAnimator = new PageAnimator();
    private FragmentPagerAdapter adapter;
    private ViewPager pager;
    private TextView indicator;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_base);
        pager = findViewById(R.id.intro_pager);
        indicator = findViewById(R.id.intro_indicator);
        nextButton = findViewById(R.id.intro_next);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, pageAnimator);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateControls();
            }
        });
        nextButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < slides.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                finishIntro();
            }
        });
    }

    /** Called when the button is pressed on the last slide. */
    public void finishIntro() {
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }
    }

    public PageAnimator getPageAnimator() {
        return pageAnimator;
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        updateControls();
    }

    private void updateControls() {
        int position = pager.getCurrentItem();
        indicator.setText((position + 1) + " / " + slides.size());
        nextButton.setText(position < slides.size() - 1 ? R.string.intro_next : R.string.intro_done);
    }
}
