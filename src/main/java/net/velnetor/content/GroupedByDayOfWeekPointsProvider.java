/*
 * Feeds a graph with points grouped by weekday and labels the x axis with short weekday names.
 * populate swaps in the result's list and notifies observers added via addObserver, which can then
 * re-read getPoints. The y axis has no labels, and both scale steps are 0.
 */
package net.velnetor.content;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.content.util.GroupByDayOfWeekResult;

public class GroupedByDayOfWeekPointsProvider implements PointsProvider {
    private List<Point> weightPoints = Collections.emptyList();
    private CursorObservable cursorObservable = new CursorObservable();
    private final Calendar calendar = Calendar.getInstance();
    private final DateFormat dateFormat = new SimpleDateFormat("EEE");

    public void populate(GroupByDayOfWeekResult result) {
        weightPoints = result.getWeightPoints();
        cursorObservable.setChanged();
        cursorObservable.notifyObservers();
    }

    @Override
    public List<Point> getPoints() {
        return weightPoints;
    }

    @Override
    public String getLabelX(double x) {
        // x is used as a Calendar.DAY_OF_WEEK value, 1 = Sunday to 7 = Saturday: x = 2.0 moves the
        // shared calendar to Monday of its current week, which formats as Mon in English.
        calendar.set(Calendar.DAY_OF_WEEK, (int)x);
        return dateFormat.format(calendar.getTimeInMillis());
    }

    @Override
    public String getLabelY(double y) {
        return "";
    }

    @Override
    public double getScaleStepX() {
        return 0;
    }

    @Override
    public double getScaleStepY() {
        return 0;
    }

    @Override
    public void addObserver(Observer observer) {
        cursorObservable.addObserver(observer);
    }


    /**
     * setChanged is protected in Observable, so this override lets the provider call it. It must
     * run before notifyObservers, which otherwise notifies no one.
     */
    private class CursorObservable extends Observable{
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }
}
