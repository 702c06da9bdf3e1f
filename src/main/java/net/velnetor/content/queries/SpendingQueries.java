package net.velnetor.content.queries;

import android.database.Cursor;
import android.text.format.DateUtils;

import com.github.dmitry.zaitsev.wearablesqlite.RemoteSQLAdapter;
import com.google.inject.Inject;

import net.velnetor.content.DataBaseHelper;
import net.velnetor.content.columns.SpendingColumns;

public class SpendingQueries implements SpendingQueriesContract {

    private final RemoteSQLAdapter remoteSQLAdapter;

    public SpendingQueries(RemoteSQLAdapter remoteSQLAdapter) {
        this.remoteSQLAdapter = remoteSQLAdapter;
    }

    /**
     * On the handheld the queries run on the app's own database.
     */
    @Inject
    public SpendingQueries(DataBaseHelper dataBaseHelper) {
        this(new RemoteSQLAdapter(dataBaseHelper.getReadableDatabase()));
    }

    /**
     * Sum of the amounts dated between the two bound parameters, both included; 0 when there are none.
     */
    private static String sumBetween(String from, String to) {
        return "(SELECT IFNULL(SUM(" + SpendingColumns.AMOUNT + "), 0) FROM " + SpendingColumns.TABLE_NAME
                + " WHERE " + SpendingColumns.DATE + " BETWEEN " + from + " AND " + to + ")";
    }

    /**
     * Whole days between two instants, rounded so that a daylight saving hour does not count.
     */
    private static String days(long from, long to) {
        return String.valueOf((double) Math.max(1, Math.round((to - from) / (double) DateUtils.DAY_IN_MILLIS)));
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * One row whose min_date is the first spending date, NULL (read as 0) when the table is empty.
     */
    public Cursor getEarliestSpendingDate() {
        return remoteSQLAdapter.query("SELECT MIN(" + SpendingColumns.DATE + ") " + MIN_DATE
                + " FROM " + SpendingColumns.TABLE_NAME, null);
    }

    public Cursor getEarliestSpendingDate(long fromDate, long toDate) {
        return remoteSQLAdapter.query("SELECT MIN(" + SpendingColumns.DATE + ") " + MIN_DATE
                + " FROM " + SpendingColumns.TABLE_NAME
                + " WHERE " + SpendingColumns.DATE + " BETWEEN ? AND ?", args(fromDate, toDate));
    }

    /**
     * Sum spent from fromDate to toDate divided by the days of that interval.
     */
    public Cursor getAverageSpending(long fromDate, long toDate) {
        return remoteSQLAdapter.query("SELECT " + sumBetween("?1", "?2") + " / ?3 " + AVERAGE,
                args(fromDate, toDate, days(fromDate, toDate + 1)));
    }

    /**
     * interval_sum is the sum of the current month up to the end of today; estimate_prediction adds to it the
     * average day since earliestDate times the days left in the month.
     */
    public Cursor getEstimatePredictionAndTotalSumSpending(long currentMonthStart, long earliestDate,
                                                          long currentDayEnd, long currentMonthEnd) {
        return remoteSQLAdapter.query("SELECT month_sum " + INTERVAL_SUM + ", month_sum + period_sum / ?4 * ?5 "
                        + ESTIMATE_PREDICTION + " FROM (SELECT " + sumBetween("?1", "?3") + " month_sum, "
                        + sumBetween("?2", "?3") + " period_sum)",
                args(currentMonthStart, earliestDate, currentDayEnd, days(earliestDate, currentDayEnd + 1),
                        days(currentDayEnd, currentMonthEnd)));
    }

    /**
     * The month before last started after the first spending, so its amount is the average day from firstDate to
     * its end times its days. delta is the last month's sum less that amount.
     */
    public Cursor getDiffUsingSumAndAvg(long previousMonthStart, long firstDate, long previousMonthEnd,
                                        long lastMonthStart, long lastMonthEnd) {
        String previous = "(SELECT IFNULL(SUM(" + SpendingColumns.AMOUNT + "), 0) FROM " + SpendingColumns.TABLE_NAME
                + " WHERE " + SpendingColumns.DATE + " >= ?1 AND " + SpendingColumns.DATE + " < ?2) / ?3 * ?4";
        return remoteSQLAdapter.query(delta(sumBetween("?5", "?6"), previous),
                args(firstDate, previousMonthEnd, days(firstDate, previousMonthEnd),
                        days(previousMonthStart, previousMonthEnd), lastMonthStart, lastMonthEnd));
    }

    /**
     * delta is the last month's sum less the sum of the month before it.
     */
    public Cursor getDiffUsingTwoSums(long previousMonthStart, long previousMonthEnd, long lastMonthStart,
                                      long lastMonthEnd) {
        return remoteSQLAdapter.query(delta(sumBetween("?3", "?4"), sumBetween("?1", "?2")),
                args(previousMonthStart, previousMonthEnd, lastMonthStart, lastMonthEnd));
    }

    /**
     * One row of the last month's amount, the amount of the month before it and their difference, each amount
     * computed once.
     */
    private static String delta(String lastMonth, String monthBefore) {
        return "SELECT last_sum - before_sum " + DELTA + ", last_sum " + SUBTRACTED_MONTH + ", before_sum "
                + MONTH_SUBTRACTOR + " FROM (SELECT " + lastMonth + " last_sum, " + monthBefore + " before_sum)";
    }

    public Cursor getSum(long fromDate, long toDate) {
        return remoteSQLAdapter.query("SELECT " + sumBetween("?", "?") + " " + INTERVAL_SUM, args(fromDate, toDate));
    }

    public Cursor getSpendingGroupedByDay(long fromDate,
                                          long toDate
    ) {
        // Day index is (date - fromDate) divided by a day in milliseconds. With integer dates
        // SQLite divides integrally, so 36 hours after fromDate falls in group 1. fromDate is
        // repeated as a column for the mapper to read back. BETWEEN includes both bounds.
        return remoteSQLAdapter.query("SELECT"
                        + " ((" + SpendingColumns.DATE + " - " + fromDate + ")"
                        + " / " + String.valueOf(DateUtils.DAY_IN_MILLIS) + ")"
                        + " " + GROUP_DAY + ","
                        + " SUM(" + SpendingColumns.AMOUNT + ") " + GROUP_SUM + ","
                        + " " + fromDate
                        + " " + FROM_DATE
                        + " FROM " + SpendingColumns.TABLE_NAME
                        + " WHERE " + SpendingColumns.DATE + " BETWEEN ? AND ?"
                        + " GROUP BY " + GROUP_DAY,
                new String[]{String.valueOf(fromDate), String.valueOf(toDate)}
        );
    }
}
