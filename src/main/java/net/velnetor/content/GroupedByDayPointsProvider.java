/*
 * Feeds a graph view with per-day spending points. populate stores the start date and points of a
 * grouped result, then notifies observers registered through addObserver so the graph can redraw.
 * X values are day offsets from that start date and are labelled by adding whole days to it; Y
 * values are amounts, labelled by the large-number formatter. Before the first populate the point
 * list is empty and fromDate is 0.
 */
package net.velnetor.content;

import android.text.format.DateUtils;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.content.util.GroupedByDayResult;
import net.velnetor.util.LargeNumberFormatter;
import net.velnetor.util.YearlessDateFormatter;

public class GroupedByDayPointsProvider implements PointsProvider {

    /**
     * About 0.477. getScaleStepY compares the fractional part of log10(max) with it to test
     * whether the leading digits of the maximum exceed 3.
     */
    private static final double LOG_BASE_10_3 = Math.log10(3);
    private static final int SCALE_PARTITION = 2;
    private final LargeNumberFormatter largeNumberFormatter;
    private final YearlessDateFormatter yearlessDateFormatter;
    private CursorObservable cursorObservable;
    private long fromDate;
    private List<Point> points;

    public GroupedByDayPointsProvider() {
        largeNumberFormatter = new LargeNumberFormatter();
        yearlessDateFormatter = new YearlessDateFormatter();
        points = Collections.emptyList();
        cursorObservable = new CursorObservable();
    }

    public void populate(GroupedByDayResult result) {
        fromDate = result.getFromDate();
        points = result.getPoints();
        // Observable notifies only after setChanged, so notifyObservers alone would reach no
        // observer.
        cursorObservable.setChanged();
        cursorObservable.notifyObservers();
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public String getLabelX(double x) {
        // A fractional x is truncated toward zero, so 2.7 labels as day 2, which is fromDate plus
        // 2 × 86,400,000 ms.
        final int dayOffset = (int) x;
        final long offsetMillis = dayOffset * DateUtils.DAY_IN_MILLIS;
        long date = fromDate + offsetMillis;
        return yearlessDateFormatter.format(date);
    }

    @Override
    public String getLabelY(double y) {
        return largeNumberFormatter.format(y);
    }

    @Override
    public double getScaleStepX() {
        return 1;
    }

    @Override
    public double getScaleStepY() {
        final double maxY;
        final double maxLgY;
        final double floor;
        final double result;
        // Example: a maximum of 450 gives log10 2.653, floor 2, and 2.653 > 2.477, so the step is
        // 100. A maximum of 250 gives 2.398, which is not above 2.477, so the step is 100 / 2 =
        // 50. No points give step 0.
        if (points.isEmpty()) {
            result = 0;
        } else {
            maxY = Collections.max(points, new Point.ComparatorY()).getY();
            maxLgY = Math.log10(maxY);
            floor = Math.floor(maxLgY);
            if (maxLgY > floor + LOG_BASE_10_3) {
                result = Math.pow(10, floor);
            } else {
                result = Math.pow(10, floor) / SCALE_PARTITION;
            }
        }

        return result;
    }

    @Override
    public void addObserver(Observer observer) {
        cursorObservable.addObserver(observer);
    }

    /**
     * setChanged is protected in java.util.Observable; overriding it in this package lets populate
     * call it.
     */
    private class CursorObservable extends Observable {

        public CursorObservable() {
            super();
        }

        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }
}
