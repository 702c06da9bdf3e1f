/*
 * Supplies a graph with points laid out by day offset from a start date, labelling x with yearless
 * dates and y with compact large numbers. populate replaces the list's contents and the start date
 * together, then notifies observers so they re-read the points and labels.
 */
package net.velnetor.content;

import android.text.format.DateUtils;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.content.util.GrowUpProgressResult;
import net.velnetor.util.LargeNumberFormatter;
import net.velnetor.util.YearlessDateFormatter;

public class GrowUpProgressPointsProvider implements PointsProvider {

    private static final int SCALE_PARTITION = 4;
    private static final double LOG_BASE_10_3 = Math.log10(3);

    private long fromDate;
    private final LargeNumberFormatter largeNumberFormatter = new LargeNumberFormatter();
    private final YearlessDateFormatter yearlessDateFormatter = new YearlessDateFormatter();
    private final CursorObservable cursorObservable = new CursorObservable();
    private final List<Point> points = new ArrayList<>();

    public void populate(GrowUpProgressResult growUpProgressResult) {
        points.clear();
        points.addAll(growUpProgressResult.getPoints());
        fromDate = growUpProgressResult.getFromDate();
        cursorObservable.setChanged();
        cursorObservable.notifyObservers();
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public String getLabelX(double x) {
        // x counts whole days from fromDate: x = 3.7 truncates to 3, giving fromDate + 3 *
        // DAY_IN_MILLIS.
        long date = fromDate + DateUtils.DAY_IN_MILLIS * (int)x;
        return yearlessDateFormatter.format(date);
    }

    @Override
    public String getLabelY(double y) {
        return largeNumberFormatter.format(y);
    }

    @Override
    public double getScaleStepX() {
        return 1.0;
    }

    // Step is a power of ten, split into SCALE_PARTITION parts when the maximum is below 3 * 10^n
    @Override
    public double getScaleStepY() {
        double scaleStep = 1.0;
        if(!points.isEmpty()) {
            Point maxPoint = Collections.max(points, new Point.ComparatorY());
            double maxY = maxPoint.getY();
            double lgMaxY = Math.log10(maxY);
            // Exponents below 2 are held at 1, so any maximum under 100 gets a step built from 10.
            if(Math.floor(lgMaxY) > 1) {
                scaleStep = Math.floor(lgMaxY);
            }
            // For example, maxY 500 gives lg 2.699, above 2 + 0.477, so the step is 100. maxY 200
            // gives lg 2.301, so the step is 100 / 4 = 25. maxY 5 has its exponent held at 1, and
            // 0.699 is not above 1.477, so the step is 2.5. A maximum of zero gives log10 of
            // negative infinity and also lands on 2.5.
            scaleStep = lgMaxY > scaleStep + LOG_BASE_10_3 ? Math.pow(10, scaleStep) : Math.pow(10, scaleStep)/SCALE_PARTITION;
        }
        return scaleStep;
    }

    @Override
    public void addObserver(Observer observer) {
        cursorObservable.addObserver(observer);
    }

    private class CursorObservable extends Observable{
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }
}
