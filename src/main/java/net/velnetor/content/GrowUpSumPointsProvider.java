/*
 * Supplies a graph with points of a running total and scales its y axis from that total. populate
 * copies the result's points and takes the last point's y as the sum, or 0 when there are none,
 * then notifies observers. Only y gets labels, as compact large numbers; getLabelX returns null.
 */
package net.velnetor.content;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.content.util.GrowUpSumResult;
import net.velnetor.util.LargeNumberFormatter;

public class GrowUpSumPointsProvider implements PointsProvider {

    private final List<Point> points = new ArrayList<>();
    private final CursorObservable cursorObservable = new CursorObservable();
    private double sum;

    private static final int SCALE_PARTITION = 4;
    private static final double LOG_BASE_10_3 = Math.log10(3);

    private final LargeNumberFormatter largeNumberFormatter = new LargeNumberFormatter();

    public void populate(GrowUpSumResult growUpSumResult) {
        points.clear();
        List<Point> pointList = growUpSumResult.getPoints();
        if(!pointList.isEmpty()) {
            points.addAll(pointList);
            // The final point's y is read as the total, which getScaleStepY uses instead of
            // searching the points for a maximum.
            sum = pointList.get(pointList.size() - 1).getY();
        } else {
            sum = 0;
        }
        cursorObservable.setChanged();
        cursorObservable.notifyObservers();
    }

    @Override
    public List<Point> getPoints() {
        return points;
    }

    @Override
    public String getLabelX(double x) {
        return null;
    }

    @Override
    public String getLabelY(double y) {
        return largeNumberFormatter.format(y);
    }

    @Override
    public double getScaleStepX() {
        return 0;
    }

    // Step is a power of ten, split into SCALE_PARTITION parts when the sum is below 3 * 10^n
    @Override
    public double getScaleStepY() {
        double scaleStep = 1.0;
        // With no points or a zero sum, the step stays 1.0 and log10(0) is never taken.
        if(!points.isEmpty() && sum != 0) {
            double lgMaxY = Math.log10(sum);
            if(Math.floor(lgMaxY) > 1) {
                scaleStep = Math.floor(lgMaxY);
            }
            // For example, sum 4000 gives lg 3.602, above 3.477, so the step is 1000. Sum 1500
            // gives lg 3.176, so the step is 1000 / 4 = 250.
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
