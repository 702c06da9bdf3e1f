/*
 * Runs a five-page introduction screen in which the ViewPager's pages are blank views that only
 * supply swipe gestures, while the visible content is a set of separate views in the same layout.
 * Once the layout has been measured, initAnimators builds KeyframeAnimators whose values are keyed
 * to pager positions 0 through 4. transformPage then passes the current fractional scroll position
 * to all of them through updateAnimators. Touches on some blank pages are forwarded to the real
 * page views held in pages. A ThemeChangedEvent stores the theme and restarts the screen on its
 * last page, and a DoneInitEvent closes it.
 */
package net.velnetor.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import net.velnetor.R;
import net.velnetor.ui.event.ThemeChangedEvent;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.ui.widget.util.KeyframeAnimator;
import net.velnetor.ui.widget.util.ViewUtils;

import roboguice.activity.RoboFragmentActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectView;

public class InitActivity extends RoboFragmentActivity implements ViewPager.PageTransformer {

    /**
     * Keyframe keys for the animators. Each value equals the ViewPager page index at which that
     * keyframe is fully reached, so 2.5 means halfway between the third and fourth pager pages.
     */
    private static final float INITIAL_POSITION = 0f;
    private static final float PAGE_ONE_POSITION = 1f;
    private static final float PAGE_TWO_POSITION = 2f;
    private static final float PAGE_THREE_POSITION = 3f;
    private static final float PAGE_FOUR_POSITION = 4f;
    /**
     * Number of pager pages. It sizes both the adapter's view cache and pages, but the init
     * methods fill only the first four pages slots.
     */
    private static final int PAGES_COUNT = 5;
    /**
     * Set to true by restartActivity so the recreated screen opens directly on its last page.
     */
    private static final String EXTRA_THEME_CHANGED = "EXTRA_THEME_CHANGED";
    @InjectView(R.id.indicator)
    private CirclePageIndicator pageIndicator;
    @InjectView(R.id.on_boarding)
    private ViewPager viewPager;
    private final PagerAdapter pagerAdapter = new BlankAdapter();
    @Inject
    private ThemeManager themeManager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled once by initAnimators and driven together by updateAnimators on every scroll step.
     */
    private ArrayList<KeyframeAnimator> animators = new ArrayList<>();
    /**
     * Real page content views, from index 0 for page_1 through index 3 for page_4. The touch
     * forwarding in BlankAdapter reads them.
     */
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views use it. A new ThemeManager is built here instead of using the injected
        // themeManager field.
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);


        viewPager.setAdapter(pagerAdapter);
        // The activity itself is the page transformer, which is how scroll progress reaches the
        // animators.
        viewPager.setPageTransformer(false, this);
        pageIndicator.setViewPager(viewPager);

        findViewById(R.id.skip_init).setOnClickListener(v -> {
            // Skip smooth-scrolls to the last page, index 4, so the animators pass through every
            // intermediate keyframe on the way.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1, true);
        });

        // Phones are locked to portrait, and tablets keep the default orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // After a theme restart the pager starts on the last page without animation. The animators
        // are matched to that page later, when initAnimators calls updateAnimators with the
        // current item.
        if (intent.hasExtra(EXTRA_THEME_CHANGED) && intent.getBooleanExtra(EXTRA_THEME_CHANGED, false)) {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        }

        // Animators depend on measured view widths, so they are set up right before the first draw
        ViewUtils.postOnPreDraw(viewPager, () -> {
            initAnimators();
        });
    }

    /**
     * Builds every animator in one pass, then snaps all of them to the current item. This puts
     * views in the right state before any scroll triggers transformPage, for example on item 4
     * after a theme restart.
     */
    void initAnimators() {
        pages = new View[PAGES_COUNT];

        initFloatingCard();
        initIconsOverlay();
        initPageOne();
        initPageTwo();
        initPageThree();
        initPageFour();

        updateAnimators(viewPager.getCurrentItem());

    }

    private void initFloatingCard() {
        View carousel = findViewById(R.id.cards_carousel);
        View floatingCard = findViewById(R.id.floating_card);
        // The card grows from scale 0 at page 0 to 0.9 at page 1, overshoots to 1.2 at page 2 and
        // settles to 1 at position 2.15. By page 3 it slides left by the carousel width plus the
        // pager width. With a 300 px carousel and a 1080 px pager, that is -1380 px, more than the
        // whole pager width.
        animators.add(KeyframeAnimator.animate(floatingCard)
                .scale(INITIAL_POSITION, 0f)
                .translationY(INITIAL_POSITION, ViewUtils.dp(-12, this))
                .scale(PAGE_ONE_POSITION, 0.9f)
                .translationY(PAGE_ONE_POSITION, ViewUtils.dp(-12, this))
                .scale(PAGE_TWO_POSITION, 1.2f)
                .translationY(PAGE_TWO_POSITION, 0f)
                .translationX(PAGE_TWO_POSITION, 0f)
                .scale(PAGE_TWO_POSITION + 0.15f, 1f)
                .translationX(PAGE_THREE_POSITION, -carousel.getWidth() - viewPager.getWidth())
        );

        View marker = findViewById(R.id.marker);
        // The marker stays hidden through page 1, reaches full size at page 2 while rising from 32
        // dp below, and leaves at page 3 with the same horizontal offset as the card.
        animators.add(KeyframeAnimator.animate(marker)
                .scale(INITIAL_POSITION, 0f)
                .scale(PAGE_ONE_POSITION, 0f)
                .translationY(PAGE_ONE_POSITION, ViewUtils.dp(32, this))
                .scale(PAGE_TWO_POSITION, 1f)
                .translationY(PAGE_TWO_POSITION, 0f)
                .translationX(PAGE_TWO_POSITION, 0f)
                .translationX(PAGE_THREE_POSITION, -carousel.getWidth() - viewPager.getWidth())
        );
    }

    /**
     * Eight icons start scattered around their layout positions at 0.35 scale, each with its own
     * dp offset and most with a tilt. By page 1 they all converge to their layout positions at 0.7
     * scale while fading to fully transparent.
     */
    private void initIconsOverlay() {
        View icon1 = findViewById(R.id.icon1);
        animators.add(KeyframeAnimator.animate(icon1)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationX(INITIAL_POSITION, -ViewUtils.dp(110, this))
                        .translationY(INITIAL_POSITION, -ViewUtils.dp(40, this))
                        .rotation(INITIAL_POSITION, -20f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );

        View icon2 = findViewById(R.id.icon2);
        animators.add(KeyframeAnimator.animate(icon2)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationY(INITIAL_POSITION, -ViewUtils.dp(100, this))
                        .rotation(INITIAL_POSITION, -5f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );

        View icon3 = findViewById(R.id.icon3);
        animators.add(KeyframeAnimator.animate(icon3)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationX(INITIAL_POSITION, ViewUtils.dp(90, this))
                        .translationY(INITIAL_POSITION, -ViewUtils.dp(60, this))
                        .rotation(INITIAL_POSITION, 30f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );

        View icon4 = findViewById(R.id.icon4);
        animators.add(KeyframeAnimator.animate(icon4)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationX(INITIAL_POSITION, -ViewUtils.dp(80, this))
                        .translationY(INITIAL_POSITION, +ViewUtils.dp(150, this))
                        .rotation(INITIAL_POSITION, 5f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );

        View icon5 = findViewById(R.id.icon5);
        animators.add(KeyframeAnimator.animate(icon5)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationX(INITIAL_POSITION, +ViewUtils.dp(30, this))
                        .translationY(INITIAL_POSITION, +ViewUtils.dp(180, this))
                        .rotation(INITIAL_POSITION, 20f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );

        View icon6 = findViewById(R.id.icon6);
        animators.add(KeyframeAnimator.animate(icon6)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationX(INITIAL_POSITION, +ViewUtils.dp(110, this))
                        .translationY(INITIAL_POSITION, +ViewUtils.dp(115, this))
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
        );

        View icon7 = findViewById(R.id.icon7);
        animators.add(KeyframeAnimator.animate(icon7)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationY(INITIAL_POSITION, +ViewUtils.dp(40, this))
                        .translationX(INITIAL_POSITION, -ViewUtils.dp(120, this))
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
        );

        View icon8 = findViewById(R.id.icon8);
        animators.add(KeyframeAnimator.animate(icon8)
                        .scale(INITIAL_POSITION, 0.35f)
                        .alpha(INITIAL_POSITION, 1f)
                        .translationY(INITIAL_POSITION, +ViewUtils.dp(30, this))
                        .translationX(INITIAL_POSITION, +ViewUtils.dp(120, this))
                        .rotation(INITIAL_POSITION, 15f)
                        .scale(PAGE_ONE_POSITION, 0.7f)
                        .alpha(PAGE_ONE_POSITION, 0f)
                        .translationY(PAGE_ONE_POSITION, 0f)
                        .translationX(PAGE_ONE_POSITION, 0f)
                        .rotation(PAGE_ONE_POSITION, 0f)
        );
    }

    /**
     * Page one fades in from position 1 and out by 2, and its caption and slogan shrink to nothing
     * over that same step.
     */
    private void initPageOne() {
        View page1 = findViewById(R.id.page_1);
        pages[0] = page1;
        animators.add(KeyframeAnimator.animate(page1)
                .alpha(PAGE_ONE_POSITION, 1f)
                .alpha(PAGE_TWO_POSITION, 0f)
        );

        animators.add(KeyframeAnimator.animate(page1.findViewById(R.id.intro_caption))
                .scale(PAGE_ONE_POSITION, 1f)
                .scale(PAGE_TWO_POSITION, 0f)
        );

        animators.add(KeyframeAnimator.animate(page1.findViewById(R.id.intro_slogan))
                .alpha(INITIAL_POSITION, 0f)
                .alpha(PAGE_ONE_POSITION, 1f)
                .scale(PAGE_ONE_POSITION, 1f)
                .scale(PAGE_TWO_POSITION, 0f)
        );

        // The three stub views keep fixed downward offsets of 123, 245 and 350 dp. Only their
        // scale changes, from 0 at position 0 to 0.9 at position 1, so they grow in place.
        animators.add(KeyframeAnimator.animate(page1.findViewById(R.id.stubGraph))
                .scale(INITIAL_POSITION, 0f)
                .translationY(INITIAL_POSITION, ViewUtils.dp(123, this))
                .scale(PAGE_ONE_POSITION, 0.9f)
                .translationY(PAGE_ONE_POSITION, ViewUtils.dp(123, this))
        );

        animators.add(KeyframeAnimator.animate(page1.findViewById(R.id.stubIntensity))
                .scale(INITIAL_POSITION, 0f)
                .translationY(INITIAL_POSITION, ViewUtils.dp(245, this))
                .scale(PAGE_ONE_POSITION, 0.9f)
                .translationY(PAGE_ONE_POSITION, ViewUtils.dp(245, this))
        );

        animators.add(KeyframeAnimator.animate(page1.findViewById(R.id.stubFraction))
                .scale(INITIAL_POSITION, 0f)
                .translationY(INITIAL_POSITION, ViewUtils.dp(350, this))
                .scale(PAGE_ONE_POSITION, 0.9f)
                .translationY(PAGE_ONE_POSITION, ViewUtils.dp(350, this))
        );
    }

    private void initPageTwo() {
        View page2 = findViewById(R.id.page_2);
        pages[1] = page2;

        animators.add(KeyframeAnimator.animate(page2)
                .alpha(PAGE_TWO_POSITION, 1f)
                .alpha(PAGE_THREE_POSITION, 0f)
        );

        // One animator drives both title and subtitle, growing them from 0 at position 1 to full
        // size at position 2.
        animators.add(KeyframeAnimator.animate(
                page2.findViewById(R.id.title),
                page2.findViewById(R.id.subtitle)
        ).scale(PAGE_ONE_POSITION, 0f).scale(PAGE_TWO_POSITION, 1f));

    }

    private void initPageThree() {
        View page3 = findViewById(R.id.page_3);
        pages[2] = page3;

        animators.add(KeyframeAnimator.animate(page3)
                .alpha(PAGE_THREE_POSITION, 1f)
                .alpha(PAGE_FOUR_POSITION, 0f)
        );

        View carousel = findViewById(R.id.cards_carousel);
        // The title waits off to the right, shifted by the carousel width plus the pager width,
        // until position 2. It slides into its layout place by position 3.
        animators.add(KeyframeAnimator.animate(page3.findViewById(R.id.title))
                .translationX(PAGE_TWO_POSITION, carousel.getWidth() + viewPager.getWidth())
                .translationX(PAGE_THREE_POSITION, 0f)
        );
        // The carousel is held one page3 width to the right from position 0 through 2. At position
        // 3 it moves to minus its own width, so its right edge ends where its layout left edge
        // was.
        animators.add(KeyframeAnimator.animate(carousel)
                .translationX(INITIAL_POSITION, page3.getWidth())
                .translationX(PAGE_TWO_POSITION, page3.getWidth())
                .translationX(PAGE_THREE_POSITION, -carousel.getWidth())
        );
    }

    /**
     * Page four has no animators of its own. It is recorded only so the last blank pager page can
     * forward touches to it.
     */
    private void initPageFour() {
        View page4 = findViewById(R.id.page_4);
        pages[3] = page4;
    }

    @Override
    public void transformPage(View view, float position) {
        // The tag is set by BlankAdapter.instantiateItem to the page index.
        int page = (Integer) view.getTag();
        // ViewPager calls this for every attached page, but only the current page's call is used,
        // so the animators get a single position per frame.
        if (page == viewPager.getCurrentItem()) {
            // ViewPager gives the current page 0 when it is centered and -1 when it has scrolled
            // fully off to the left, so page - position gives an absolute position. For example,
            // page 2 at -0.25 becomes 2.25, a quarter of the way to page 3.
            position = page - position;
            // Overscrolling before page 0 gives a positive position: 0.1 becomes -0.1 here, which
            // is clamped to 0 so no animator sees a value below INITIAL_POSITION.
            if (position < 0) position = 0f;
            updateAnimators(position);
        }
    }

    private void updateAnimators(float newPosition) {
        for (KeyframeAnimator animator : animators) {
            animator.update(newPosition);
        }
    }

    /**
     * RoboGuice's event manager calls this for each ThemeChangedEvent.
     */
    private void handleThemeChanging(@Observes ThemeChangedEvent event) {
        updateTheme(event.themeId);
    }

    private void updateTheme(int themeId) {
        ThemeManager.Theme selectedTheme = ThemeManager.Theme.getThemeById(themeId);
        // Unknown ids, for which getThemeById returns null, are ignored, and no restart happens.
        if (selectedTheme != null) {
            themeManager.setCurrentTheme(selectedTheme);
            restartActivity();
        }
    }

    /**
     * Rebuilds the stack with MainAndroidActivity underneath and this screen on top, both created
     * fresh so each picks up the stored theme in onCreate. The extra makes the new instance open
     * on its last page. Zero transition animations hide the swap.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, MainAndroidActivity.class);
        Intent initIntent = new Intent(this, InitActivity.class);
        TaskStackBuilder.create(this).addNextIntent(intent).addNextIntent(initIntent.putExtra(EXTRA_THEME_CHANGED, true)).startActivities();
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the screen whenever a DoneInitEvent is delivered through RoboGuice's event manager.
     */
    private void handleDoneInitEvent(@Observes DoneInitEvent event) {
        finish();
    }

    public static class SkipInitEvent {
    }

    public static class DoneInitEvent {
    }

    /**
     * Each page is a plain empty View carrying only its position tag. The pages exist to give the
     * pager something to scroll, while the animators move the real content.
     */
    class BlankAdapter extends PagerAdapter {
        /**
         * Each page view is created once and cached here. That lets destroyItem leave views in
         * place and lets instantiateItem return the same instance on later calls.
         */
        private View[] views = new View[PAGES_COUNT];

        private BlankAdapter() {
        }

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            if (view == null) {
                view = new View(InitActivity.this);
                views[position] = view;

                // Blank pages forward touches to the real page content underneath
                if (position == 0 || position == 1) {
                    view.setOnTouchListener((v, event) -> {
                        // pages is read when the touch arrives, not when the listener is created,
                        // so it sees the array filled by initAnimators. Blank pages 0 and 1 both
                        // feed page_1, and blank page 4 feeds page_4. Returning true consumes the
                        // event on the blank page.
                        pages[0].dispatchTouchEvent(event);
                        return true;
                    });
                }
                if (position == 4) {
                    view.setOnTouchListener((v, event) -> {
                        pages[3].dispatchTouchEvent(event);
                        return true;
                    });
                }
                // A view is added to the container only when first created. Later calls return the
                // cached view, which is still attached because destroyItem never removes it.
                container.addView(view);
                view.setTag(position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
