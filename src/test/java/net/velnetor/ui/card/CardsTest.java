/*
 * Robolectric tests of the main screen's cards: each test stores spendings at known times relative
 * to today, opens MainAndroidActivity and then reads one card fragment's view, texts, graph points
 * or private fields. card() finds a card fragment by its container id, and main() reads the
 * main_text inside one sub-view of a card. Several expectations depend on today's day of the
 * month, so tests branch on dayOfMonth() where the start of a month changes what a card can show.
 */
package net.velnetor.ui.card;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.ui.MainAndroidActivity;
import net.velnetor.ui.widget.IntensityView;
import net.velnetor.ui.widget.TextDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each card of the main screen, fed by spendings stored on known dates.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    private MainAndroidActivity activity;

    /**
     * Without this flag the first open would start the onboarding screen, as
     * MainAndroidActivityTest shows.
     */
    private void open() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("IsInitAlreadyShown", true).commit();
        activity = Robolectric.buildActivity(MainAndroidActivity.class).setup().get();
        TestUtil.settle();
    }

    private View card(int id) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
        return fragment.getView();
    }

    private static String main(View card, int id) {
        return ((TextView) card.findViewById(id).findViewById(R.id.main_text)).getText().toString();
    }

    /**
     * Reads a private field by reflection, looking only in the object's own class, so a field
     * declared in a superclass would not be found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static long startOfMonth(int monthsBack, int day) {
        return TestUtil.month(monthsBack, day, 12);
    }

    @Test
    public void onAnEmptyDatabaseOnlyTheAverageShows() {
        open();
        // With no spendings, the average card alone stays visible and the six others are gone.
        assertEquals(View.VISIBLE, card(R.id.card_average).getVisibility());
        for (int id : new int[]{R.id.card_estimate_sum, R.id.card_group_by_day, R.id.card_grow_up,
                R.id.card_group_by_day_of_week, R.id.card_map, R.id.card_delta}) {
            assertEquals(View.GONE, card(id).getVisibility());
        }
    }

    @Test
    public void averageIsTheSumOverTheDaysSinceTheFirstSpending() {
        // 90 in total over ten days, day -9 through today with both ends counted, gives 9.
        TestUtil.insert(60, TestUtil.day(-9, 10));
        TestUtil.insert(30, TestUtil.day(0, 8));
        open();
        assertEquals("9", main(card(R.id.card_average), R.id.average));
    }

    @Test
    public void aSwitchedOffCardStaysHidden() {
        // The "Average" preference, set to false before opening, must keep the average card gone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Average", false).commit();
        open();
        assertEquals(View.GONE, card(R.id.card_average).getVisibility());
    }

    @Test
    public void estimateSetsThisMonthsSumAgainstItsPrediction() {
        // One millisecond past the start of today keeps the spending in this month, even on its
        // first day.
        TestUtil.insert(20, TestUtil.day(0, 0) + 1);
        open();
        View card = card(R.id.card_estimate_sum);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The prediction adds 20 for each remaining day: on day 10 of a 30-day month daysLeft is
        // 20, giving 20 + 400 = 420. Grouping commas are removed before comparing with the plain
        // number.
        int daysLeft = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) - dayOfMonth();
        assertEquals("20", main(card, R.id.total_sum));
        assertEquals(String.valueOf(20 + 20 * daysLeft), main(card, R.id.estimate_prediction).replace(",", ""));
    }

    @Test
    public void byDayGraphHasOnePointPerDayOfThisMonthFollowingTheSums() {
        TestUtil.insert(10, startOfMonth(0, 1));
        TestUtil.insert(30, TestUtil.day(0, 0) + 1);
        TestUtil.insert(5, TestUtil.day(0, 0) + 2);
        open();
        View card = card(R.id.card_group_by_day);
        // On the first of the month all three spendings fall on one day, and the card stays
        // hidden.
        if (dayOfMonth() == 1) {
            assertEquals(View.GONE, card.getVisibility());
            return;
        }
        assertEquals(View.VISIBLE, card.getVisibility());
        // There is one point per day from the first of the month to today. Screen y grows
        // downward, so today's 30 + 5 = 35 must have a smaller y than day 1's 10.
        List<PointF> points = ((GraphView) card.findViewById(R.id.grouped_by_day_graph_view)).getScreenPoints(0);
        assertEquals(dayOfMonth(), points.size());
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        assertTrue(first.x < last.x);
        assertTrue("35 stands above 10", last.y < first.y);
        // With at least three days, day 2 has no spending and must sit lower on screen than day 1.
        if (points.size() > 2) {
            assertTrue("an empty day lies below both", points.get(1).y > first.y);
        }
    }

    @Test
    public void intensityDrawsTheLargestWeekdayFullSize() throws Exception {
        long busiest = TestUtil.day(-2, 12);
        // Days -3 and -10 are a week apart, so their two 10s fall on the same weekday, the one
        // before the busiest day: 20 there against 40 gives 0.5.
        TestUtil.insert(40, busiest);
        TestUtil.insert(10, TestUtil.day(-3, 12));
        TestUtil.insert(10, TestUtil.day(-10, 12));
        open();
        View card = card(R.id.card_group_by_day_of_week);
        assertEquals(View.VISIBLE, card.getVisibility());
        PointsProvider provider = (PointsProvider) field(card.findViewById(R.id.intensity_view), "pointsProvider");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(busiest);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar weekdays run from 1 (Sunday) to 7. When the busiest day is a Sunday, the day
        // before it is 7, which the weekday + 6 case covers. Every other weekday must be 0.
        for (Point point : provider.getPoints()) {
            assertEquals(point.getX() == weekday ? 1.0 : point.getX() == weekday - 1 || point.getX() == weekday + 6 ? 0.5 : 0,
                    point.getY(), 1e-9);
        }
        assertTrue(card.findViewById(R.id.intensity_view) instanceof IntensityView);
    }

    @Test
    public void growUpSetsLastMonthsSumAgainstThisMonthsRunningTotal() throws Exception {
        // Last month's 200 and 100 sum to 300, and this month's 40 today is its running total.
        TestUtil.insert(200, startOfMonth(1, 1));
        TestUtil.insert(100, startOfMonth(1, 15));
        TestUtil.insert(40, TestUtil.day(0, 0) + 1);
        open();
        GrowUpFragment fragment = (GrowUpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.card_grow_up);
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        GraphView graph = (GraphView) fragment.getView().findViewById(R.id.grow_up_graph_view);
        // Expected point counts per series: 2, then one per day of this month up to today, then 1
        // and 1.
        assertEquals(2, graph.getScreenPoints(0).size());
        assertEquals(dayOfMonth(), graph.getScreenPoints(1).size());
        assertEquals(1, graph.getScreenPoints(2).size());
        assertEquals(1, graph.getScreenPoints(3).size());
        // The drawables carry the labels: 300 is last month's sum and 40 is this month's total so
        // far.
        assertEquals("300", ((TextDrawable) field(fragment, "lastSumDrawable")).getText());
        assertEquals("40", ((TextDrawable) field(fragment, "lastProgressDrawable")).getText());
    }

    @Test
    public void mapHasOneMarkerPerLocatedSpendingOfToday() {
        // Two located spendings today, one unlocated today and one located yesterday. Only the
        // first two get markers, and the total 12 is 5 + 7, so the unlocated 9 is left out of the
        // total as well.
        TestUtil.insert(5, System.currentTimeMillis() - 1000, TestUtil.location(52.5, 13.4));
        TestUtil.insert(7, System.currentTimeMillis() - 500, TestUtil.location(52.51, 13.41));
        TestUtil.insert(9, System.currentTimeMillis() - 100);
        TestUtil.insert(11, TestUtil.day(-1, 12), TestUtil.location(40, 10));
        open();
        View card = card(R.id.card_map);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(2, ((MapView) card.findViewById(R.id.map_view)).getMap().getMarkers().size());
        assertEquals("12", main(card, R.id.total));
    }

    @Test
    public void deltaShowsOnlyOnTheFirstDaysOfAMonth() {
        // 150 last month against 100 two months ago gives +50; the card is visible only on days 1
        // to 4.
        TestUtil.insert(100, startOfMonth(2, 1));
        TestUtil.insert(150, startOfMonth(1, 1));
        open();
        View card = card(R.id.card_delta);
        assertEquals(dayOfMonth() < 5 ? View.VISIBLE : View.GONE, card.getVisibility());
        if (dayOfMonth() < 5) {
            assertEquals("+50", main(card, R.id.delta));
        }
    }

    @Test
    public void growUpsYLabelsOfBothPlotsDoNotOverprint() {
        TestUtil.insert(175.5, startOfMonth(1, 10));
        TestUtil.insert(89.24, TestUtil.day(0, 0) + 1);
        open();
        GraphView graph = (GraphView) card(R.id.card_grow_up).findViewById(R.id.grow_up_graph_view);
        List<float[]> labels = new ArrayList<>();
        // A bare Canvas that records each right-aligned text's baseline and text size; other
        // drawing calls fall through to the plain Canvas methods.
        graph.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The y labels are the right-aligned texts, here as baseline and height.
                if (paint.getTextAlign() == Paint.Align.RIGHT) {
                    labels.add(new float[]{y, paint.getTextSize()});
                }
            }
        });
        // More than three labels means both plots drew labels; every pair of baselines must be at
        // least the first label's text size apart.
        assertTrue(labels.size() > 3);
        for (int i = 0; i < labels.size(); i++) {
            for (int j = i + 1; j < labels.size(); j++) {
                assertTrue(Math.abs(labels.get(i)[0] - labels.get(j)[0]) >= labels.get(i)[1]);
            }
        }
    }
}
