/*
 * Builds a cumulative spending line from rows of GROUP_DAY and GROUP_SUM, plus the FROM_DATE of
 * the first row. The private singleton mapper fills a fresh result per cursor: a null or empty
 * cursor gives fromDate 0 and the single point (0, 0). getPoints returns the result's own mutable
 * list. Rows must come in ascending GROUP_DAY order, because gaps are filled only forward.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.velnetor.content.queries.SpendingQueriesContract;
import net.velnetor.util.rx.MapCursor;

public class GrowUpProgressResult {

    public static MapCursor<GrowUpProgressResult> getCursorMapper() {
        return Mapper.INSTANCE;
    }

    private long fromDate;
    private final List<Point> points = new ArrayList<>();

    public long getFromDate() {
        return fromDate;
    }

    public List<Point> getPoints() {
        return points;
    }

    /**
     * Stateless, so one shared instance serves every caller of getCursorMapper.
     */
    private static class Mapper extends MapCursor<GrowUpProgressResult> {

        private static final Mapper INSTANCE = new Mapper();

        @Override
        protected GrowUpProgressResult mapCursor(Cursor c) {
            GrowUpProgressResult result = new GrowUpProgressResult();
            if (c != null && c.moveToFirst()) {
                result.fromDate = c.getLong(c.getColumnIndexOrThrow(SpendingQueriesContract.FROM_DATE));
                result.points.clear();
                // addAll copies the built points into the result's own list.
                result.points.addAll(Collections.unmodifiableList(cursorToPoints(c)));
            }
            else {
                result.fromDate = 0;
                result.points.clear();
                result.points.add(new Point(0, 0));
            }
            return result;
        }

        // Builds a cumulative sum per day, filling gaps between groups and up to today
        private List<Point> cursorToPoints(Cursor c) {
            List<Point> resultList = new ArrayList<>();
            int groupSumIndex = c.getColumnIndexOrThrow(SpendingQueriesContract.GROUP_SUM);
            double previousGroupNumber = 0;
            double currentGroupNumber;
            final double dayStep = 1;
            double progressSum = 0;
            int groupDayIndex = c.getColumnIndexOrThrow(SpendingQueriesContract.GROUP_DAY);
            double checkedGroupDay = c.getDouble(groupDayIndex);
            // When the first group is not day 0, a (0, 0) point makes the line start at the
            // origin.
            if (previousGroupNumber != checkedGroupDay)
                resultList.add(new Point(previousGroupNumber, progressSum));
            do {
                currentGroupNumber = c.getDouble(groupDayIndex);
                // Fills each skipped day with the running total so far. With rows (day 2, sum 10)
                // and (day 5, sum 5), the points are (0,0), (1,0), (2,10), (3,10), (4,10), (5,15).
                while (currentGroupNumber - previousGroupNumber > dayStep) {
                    previousGroupNumber += dayStep;
                    resultList.add(new Point(previousGroupNumber, progressSum));
                }
                progressSum += c.getDouble(groupSumIndex);
                resultList.add(new Point(currentGroupNumber, progressSum));
                previousGroupNumber = currentGroupNumber;
            } while (c.moveToNext());

            // The tail adds lastDate - dayStep, starting one day after the last group, while
            // lastDate is at most today's day of month. With a last group of 5 and a day of month
            // of 8, it adds (6,15) and (7,15).
            double lastDate = currentGroupNumber + dayStep + dayStep;
            while (lastDate <= Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                resultList.add(new Point(lastDate - dayStep, progressSum));
                lastDate += dayStep;
            }
            return resultList;
        }
    }
}
