/*
 * Robolectric tests of the injected CalculationQueries on the spending table, filled through
 * TestUtil with rows at midnight of days counted back by calendar month; cursors are read with
 * EstimationResult, TwoMonthDeltaResult and MapFirstDouble, or with the local interval_sum reader.
 */
package net.velnetor.content.queries;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import net.velnetor.TestUtil;
import net.velnetor.content.util.EstimationResult;
import net.velnetor.content.util.TwoMonthDeltaResult;
import net.velnetor.util.rx.MapFirstDouble;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;

/**
 * The query rules the cards rest on: month bounds, the delta's branches and the empty table.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationQueriesTest {

    private CalculationQueries queries;

    @Before
    public void inject() {
        queries = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CalculationQueries.class);
    }

    private static long month(int monthsBack, int day) {
        return TestUtil.month(monthsBack, day, 0);
    }

    /**
     * Reads interval_sum from the first row and closes the cursor; it needs a row, so tests
     * expecting none check getCount instead.
     */
    private static double sum(Cursor cursor) {
        cursor.moveToFirst();
        double sum = cursor.getDouble(cursor.getColumnIndexOrThrow("interval_sum"));
        cursor.close();
        return sum;
    }

    private TwoMonthDeltaResult delta() {
        return TwoMonthDeltaResult.getCursorMapper().call(queries.getTwoMonthsDelta());
    }

    @Test
    public void anEmptyTableGivesZerosAndNoCrash() {
        assertEquals(0, MapFirstDouble.func().call(queries.getAveragePerDay()), 0);
        EstimationResult estimation = EstimationResult.fromCursor(moveToFirst(queries.getEstimatePredictionAndTotalSumSpending()));
        assertEquals(0, estimation.getSum(), 0);
        assertEquals(0, estimation.getEstimation(), 0);
        assertEquals(0, delta().getDeltaAmount(), 0);
        assertEquals(0, sum(queries.getPreviousMonthSum()), 0);
    }

    private static Cursor moveToFirst(Cursor cursor) {
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void previousMonthSumHoldsExactlyThatMonth() {
        // Only 1, at last month's first instant, and 2, one millisecond before this month, fall in
        // last month; 4 opens this month and 8 closes the month before, so the sum is 3.
        TestUtil.insert(1, month(1, 1));
        TestUtil.insert(2, month(0, 1) - 1);
        TestUtil.insert(4, month(0, 1));
        TestUtil.insert(8, month(1, 1) - 1);
        assertEquals(3, sum(queries.getPreviousMonthSum()), 0);
    }

    @Test
    public void previousMonthSumIsEmptyWhenItsFirstSpendingCameLate() {
        TestUtil.insert(5, month(1, 13) + 1);
        assertEquals(0, queries.getPreviousMonthSum().getCount());
    }

    @Test
    public void deltaOfTwoWholeMonthsSubtractsTheirSums() {
        // 100 and 20 fall in the month before last and 150 in last month, so the delta is 150 -
        // 120 = 30.
        TestUtil.insert(100, month(2, 1));
        TestUtil.insert(20, month(2, 10));
        TestUtil.insert(150, month(1, 2));
        TwoMonthDeltaResult result = delta();
        assertEquals(120, result.getBeforeLastAmount(), 1e-9);
        assertEquals(150, result.getLastAmount(), 1e-9);
        assertEquals(30, result.getDeltaAmount(), 1e-9);
    }

    @Test
    public void deltaFromAPartMonthScalesItsAverageDayToTheWholeMonth() {
        // The first spending is set to midnight ten days before last month, so the month before
        // last holds only a 10-day stretch.
        long first = month(1, 1) - 10 * 24 * 3600 * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(first);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        first = calendar.getTimeInMillis();
        TestUtil.insert(50, first);
        TestUtil.insert(50, first + 5 * 24 * 3600 * 1000L);
        TestUtil.insert(400, month(1, 3));
        // Days in the month before last, rounded to absorb a daylight-saving hour; 100 over 10
        // days is 10 a day, e.g. 310 for a 31-day month, and the delta is 400 minus that.
        int monthDays = Math.round((month(1, 1) - month(2, 1)) / (24 * 3600 * 1000f));
        double beforeLast = 100 / 10.0 * monthDays;
        TwoMonthDeltaResult result = delta();
        assertEquals(beforeLast, result.getBeforeLastAmount(), 1e-6);
        assertEquals(400, result.getLastAmount(), 1e-9);
        assertEquals(400 - beforeLast, result.getDeltaAmount(), 1e-6);
    }

    @Test
    public void deltaIsEmptyWhenTheFirstSpendingIsRecent() {
        // Two days of history before last month, or a first spending inside last month, both leave
        // the delta query with no row.
        TestUtil.insert(50, month(1, 1) - 2 * 24 * 3600 * 1000L);
        assertEquals(0, queries.getTwoMonthsDelta().getCount());
        TestUtil.database().getWritableDatabase().delete("spending", null, null);
        TestUtil.insert(50, month(1, 2));
        assertEquals(0, queries.getTwoMonthsDelta().getCount());
    }
}
