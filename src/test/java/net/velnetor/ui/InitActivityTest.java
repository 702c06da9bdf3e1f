/*
 * Robolectric tests of the onboarding activity: pager position drives the scale, rotation and
 * alpha of floating views, page 1 holds a sample graph, skip jumps ahead, and the last page sets
 * theme and currency. Pages change through setCurrentItem without animation, and background work
 * and the main looper are settled before views are read.
 */
package net.velnetor.ui;

import android.content.Intent;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.telsafen.zaitsewa.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.ui.settings.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /**
     * Settling after setup lets async work and posted layout finish before any assertion.
     */
    private InitActivity open(Intent intent) {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        TestUtil.settle();
        return activity;
    }

    private static ViewPager pager(InitActivity activity) {
        return (ViewPager) activity.findViewById(R.id.on_boarding);
    }

    private static void moveTo(InitActivity activity, int page) {
        // Jumps without animation, then settles so what the change posted has run.
        pager(activity).setCurrentItem(page, false);
        TestUtil.settle();
    }

    @Test
    public void movingThePagerMovesTheViewsByTheirKeyframes() {
        InitActivity activity = open(new Intent());
        View card = activity.findViewById(R.id.floating_card);
        View icon = activity.findViewById(R.id.icon1);
        // Page 0 values: card scale 0, icon scale 0.35 and rotation -20; each later page checks
        // what its keyframes give.
        assertEquals(0f, card.getScaleX(), 1e-6);
        assertEquals(0.35f, icon.getScaleX(), 1e-6);
        assertEquals(-20f, icon.getRotation(), 1e-6);

        moveTo(activity, 1);
        assertEquals(0.9f, card.getScaleX(), 1e-6);
        assertEquals(0f, icon.getAlpha(), 1e-6);
        moveTo(activity, 2);
        assertEquals(1.2f, card.getScaleY(), 1e-6);
        moveTo(activity, 3);
        assertEquals(1f, card.getScaleX(), 1e-6);
        assertEquals(0f, activity.findViewById(R.id.page_2).getAlpha(), 1e-6);
    }

    @Test
    public void theSampleGraphDrawsItsEightPoints() {
        InitActivity activity = open(new Intent());
        moveTo(activity, 1);
        GraphView graph = (GraphView) activity.findViewById(R.id.stubGraph).findViewById(R.id.graphView);
        List<PointF> points = graph.getScreenPoints(0);
        assertEquals(8, points.size());
        // Screen y grows downward, so a fifth point above both neighbours is the peak, named 25 in
        // the message.
        assertTrue("25 is the highest", points.get(4).y < points.get(3).y && points.get(4).y < points.get(5).y);
    }

    @Test
    public void skipGoesToTheLastPage() {
        InitActivity activity = open(new Intent());
        activity.findViewById(R.id.skip_init).performClick();
        // Three seconds of looper time let the pager's move run to page 4, the last one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(4, pager(activity).getCurrentItem());
    }

    @Test
    public void aThemeChosenThereRestartsOntoTheLastPageInThatTheme() {
        InitActivity activity = open(new Intent());
        moveTo(activity, 4);
        ((ViewGroup) activity.findViewById(R.id.theme_settings)).findViewWithTag("5").performClick();
        TestUtil.settle();

        // The option tagged "5" maps to TEAL, read back through a new ThemeManager.
        assertEquals(ThemeManager.Theme.TEAL, new ThemeManager(activity).getCurrentTheme());
        // Choosing a theme starts two activities, in this order: InitActivity again, then
        // MainAndroidActivity.
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), restarted.getComponent().getClassName());
        assertEquals(MainAndroidActivity.class.getName(), main.getComponent().getClassName());

        // Opened with that intent, the new activity starts on page 4 and resolves colorPrimary to
        // the teal color.
        InitActivity again = open(restarted);
        assertEquals(4, pager(again).getCurrentItem());
        assertEquals(again.getResources().getColor(R.color.primary_teal),
                ThemeManager.ThemeUtils.getResourceColor(again, R.attr.colorPrimary));
    }

    @Test
    public void aCurrencyChosenThereIsStoredAndDoneClosesIt() {
        InitActivity activity = open(new Intent());
        moveTo(activity, 4);
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.currencies_first_row);
        // The first row's second child stores "€" under the "Currency" key, read here with "$" as
        // fallback.
        row.getChildAt(1).performClick();
        assertEquals("€", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Currency", "$"));

        activity.findViewById(R.id.done_init).performClick();
        assertTrue(activity.isFinishing());
    }
}
