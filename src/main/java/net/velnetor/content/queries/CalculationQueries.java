package net.velnetor.content.queries;

import android.database.Cursor;
import android.text.format.DateUtils;

import com.google.inject.Inject;

import java.util.Calendar;

import net.velnetor.content.DataBaseHelper;
import net.velnetor.content.columns.SpendingColumns;
import net.velnetor.content.util.CalendarUtil;
import net.velnetor.util.CursorUtil;

/**
 * Builds local-time date ranges from the current clock on every call and passes them to
 * SpendingQueries or queries the spending table directly.
 */
public class CalculationQueries {

    /**
     * Used by getPreviousMonthSum. A first spending 12 or more days after the start of the last
     * finished month gives an empty cursor.
     */
    private static final int MAX_DAYS_FROM_START_OF_FIRST_MONTH = 12;
    /**
     * Used by getTwoMonthsDelta. There must be at least this many whole days from the first
     * spending day to the start of the last finished month.
     */
    private static final int MIN_INTERVAL_OF_USING_IN_MONTH = 5;

    @Inject
    private SpendingQueries spendingQueries;

    @Inject
    private DataBaseHelper dataBaseHelper;

    @Inject
    private CalendarUtil calendarUtil;

    /**
     * Average spending per day, limited to maximum 6 month from current date.
     */
    public Cursor getAveragePerDay() {
        // earliest spending date
        long firstSpendingDate;
        Cursor cursor = spendingQueries.getEarliestSpendingDate();
        try {
            if (cursor.moveToFirst()) {
                firstSpendingDate = cursor.getLong(cursor.getColumnIndexOrThrow(SpendingQueriesContract.MIN_DATE));
            } else {
                // With no row, the range starts 30 days back. That is later than the six-month
                // bound, so the average covers 30 days.
                firstSpendingDate = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 30;
            }
        } finally {
            cursor.close();
        }

        Calendar calendar = Calendar.getInstance();

        // end of today
        calendarUtil.resetTime(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Start of tomorrow minus 1 ms is the last millisecond of today, an inclusive upper bound.
        long endOfDay = calendar.getTimeInMillis() - 1;

        // start of half year
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar clamps the day to the target month's length, so six months back from Aug 31
        // gives Feb 28 or 29.
        calendar.add(Calendar.MONTH, -6);
        long startOfHalfYear = calendar.getTimeInMillis();

        // max average required period
        calendar.setTimeInMillis(firstSpendingDate);
        calendarUtil.resetTime(calendar);
        long earliestDate = calendar.getTimeInMillis();

        // The later of the first spending day and six months ago is used. The window never exceeds
        // six months, and days before any spending do not count toward the average.
        return spendingQueries.getAverageSpending(earliestDate > startOfHalfYear ? earliestDate : startOfHalfYear, endOfDay);
    }

    /**
     * Estimate for the current month and the total spent in it, averaged over the spending
     * since the start of the previous month at most.
     */
    public Cursor getEstimatePredictionAndTotalSumSpending() {
        Calendar calendar = Calendar.getInstance();
        // end of current day
        calendarUtil.resetTime(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long currentDayEnd = calendar.getTimeInMillis() - 1;

        // start of current month
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Stepping back to today first keeps DAY_OF_MONTH = 1 in the current month. Setting it on
        // tomorrow would land in the next month on the last day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long currentMonthStart = calendar.getTimeInMillis();

        // start of previous month
        calendar.add(Calendar.MONTH, -1);
        long previousMonthStart = calendar.getTimeInMillis();

        // end of current month
        calendar.add(Calendar.MONTH, 2);
        long currentMonthEnd = calendar.getTimeInMillis() - 1;

        // earliest date in range
        long firstSpendingDate;
        Cursor cursor = spendingQueries.getEarliestSpendingDate(previousMonthStart, currentDayEnd);
        try {
            if (cursor.moveToFirst()) {
                firstSpendingDate = cursor.getLong(cursor.getColumnIndexOrThrow(SpendingQueriesContract.MIN_DATE));
            } else {
                // If nothing was spent since the previous month started, averaging starts at the
                // current month.
                firstSpendingDate = currentMonthStart;
            }
        } finally {
            cursor.close();
        }

        // max average required period
        calendar.setTimeInMillis(firstSpendingDate);
        calendarUtil.resetTime(calendar);
        long earliestDate = calendar.getTimeInMillis();

        return spendingQueries.getEstimatePredictionAndTotalSumSpending(currentMonthStart, earliestDate, currentDayEnd, currentMonthEnd);
    }

    /**
     * @return spending of the current month grouped by day
     */
    public Cursor getGroupedByDay() {
        Calendar calendar = Calendar.getInstance();
        calendarUtil.resetTime(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        long fromDate = calendar.getTimeInMillis();

        return spendingQueries.getSpendingGroupedByDay(fromDate, System.currentTimeMillis());
    }

    public Cursor getSpendingForLastHalfYear() {
        // 182 days of elapsed milliseconds, not calendar months. The strict > leaves out a
        // spending exactly at the bound.
        long startOfSixMonth = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 182;
        return dataBaseHelper.getReadableDatabase().query("spending", SpendingColumns.COLUMNS, "spending_date > ?",
                new String[]{String.valueOf(startOfSixMonth)}, null, null, null);
    }

    public Cursor getSpendingWithLocationForToday() {
        Calendar calendar = Calendar.getInstance();
        calendarUtil.resetTime(calendar);
        long startOfDay = calendar.getTimeInMillis();

        // A lenient Calendar rolls hour 24 to midnight of tomorrow. BETWEEN is inclusive, so a
        // spending added exactly then is included. The filter uses the added date, not
        // spending_date.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        long endOfDay = calendar.getTimeInMillis();

        return dataBaseHelper.getReadableDatabase().query("spending", SpendingColumns.COLUMNS,
                "spending_longitude IS NOT NULL AND spending_added_date BETWEEN ? AND ?", new String[]{String.valueOf(startOfDay), String.valueOf(endOfDay)},
                null, null, "spending_added_date ASC");
    }

    /**
     * Calculates the delta between average spending for last finished month and previous finished month.
     * If there's less than {@link #MIN_INTERVAL_OF_USING_IN_MONTH} days passed since start of the earliest expense to
     * end of the previous month, then {@link CursorUtil#EMPTY_CURSOR} will be returned.
     *
     * @return Cursor containing delta between previous average spending.
     */
    public Cursor getTwoMonthsDelta() {

        // earliest spending date
        long firstSpendingDate;
        Cursor cursor = spendingQueries.getEarliestSpendingDate();
        try {
            cursor.moveToFirst();
            firstSpendingDate = cursor.getLong(cursor.getColumnIndexOrThrow(SpendingQueriesContract.MIN_DATE));
        } finally {
            cursor.close();
        }

        Calendar calendar = Calendar.getInstance();

        // previous finished month - last day
        calendarUtil.resetTime(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long startOfCurrentMonthTime = calendar.getTimeInMillis();
        // Here "last month" is the latest finished month and "previous month" is the one before
        // it. getPreviousMonthSum uses "previous" for the latest finished month.
        long endOfLastMonth = startOfCurrentMonthTime - 1;

        // previous finished month - first day
        calendar.add(Calendar.MONTH, -1);
        long startOfLastMonth = calendar.getTimeInMillis();

        // Last millisecond of the month before the last finished month.
        long finishOfPreviousMonth = calendar.getTimeInMillis() - 1;

        // previous finished month - previous month first day
        calendar.add(Calendar.MONTH, -1);
        long startOfPreviousMonth = calendar.getTimeInMillis();

        // First date for average period
        calendar.setTimeInMillis(firstSpendingDate);
        calendarUtil.resetTime(calendar);
        long startOfFirstDate = calendar.getTimeInMillis();

        // The first day is reset to midnight, so it can never equal finishOfPreviousMonth. If it
        // equals startOfPreviousMonth, the next branch handles it.
        if (startOfPreviousMonth < startOfFirstDate && startOfFirstDate < finishOfPreviousMonth) { // first date is in previous month
            // Whole days, truncated. A first spending on the 27th of a 30-day month gives 4, so
            // the result is empty. A DST hour in the span can truncate one day less.
            long daysFromStartMonth = (startOfLastMonth - startOfFirstDate) / DateUtils.DAY_IN_MILLIS;

            if (daysFromStartMonth < MIN_INTERVAL_OF_USING_IN_MONTH)
                return CursorUtil.EMPTY_CURSOR;
            else
                return spendingQueries.getDiffUsingSumAndAvg(startOfPreviousMonth, startOfFirstDate, startOfLastMonth, startOfLastMonth, endOfLastMonth);
        } else if (startOfFirstDate <= startOfPreviousMonth) { // first day is not after the start of previous month
            return spendingQueries.getDiffUsingTwoSums(startOfPreviousMonth, finishOfPreviousMonth, startOfLastMonth, endOfLastMonth);
        } else { // no delta. For instance, first day is in last month
            return CursorUtil.EMPTY_CURSOR;
        }
    }

    /**
     * Calculates and returns {@link SpendingQueries#getSum(long, long)} only if earliest expense date is earlier
     * than 1st day of previous month or difference between this date and 1st date of previous month is less than 12
     * days. If the earliest expense date is 12 or more days later than that, returns empty cursor
     *
     * @return Sum of expenses of the previous month
     */
    public Cursor getPreviousMonthSum() {
        // earliest spending date
        long firstSpendingDate;
        Cursor cursor = spendingQueries.getEarliestSpendingDate();
        try {
            cursor.moveToFirst();
            firstSpendingDate = cursor.getLong(cursor.getColumnIndexOrThrow(SpendingQueriesContract.MIN_DATE));
        } finally {
            cursor.close();
        }

        Calendar calendar = Calendar.getInstance();

        // previous finished month - last day
        calendarUtil.resetTime(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long startOfCurrentMonthTime = calendar.getTimeInMillis();
        long finishOfPreviousMonth = startOfCurrentMonthTime - 1;

        // previous finished month - first day
        calendar.add(Calendar.MONTH, -1);
        long startOfPreviousMonth = calendar.getTimeInMillis();

        // Compares the raw timestamp, not midnight. Any time on the 13th is 12 or more days after
        // the 1st and gives empty. The 12th at 23:00 still gives the sum.
        if (firstSpendingDate >= startOfPreviousMonth && firstSpendingDate - startOfPreviousMonth >= DateUtils.DAY_IN_MILLIS * MAX_DAYS_FROM_START_OF_FIRST_MONTH)
            return CursorUtil.EMPTY_CURSOR;
        else
            return spendingQueries.getSum(startOfPreviousMonth, finishOfPreviousMonth);
    }
}
