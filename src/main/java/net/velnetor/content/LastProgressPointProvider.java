/*
 * Exposes only the final point of a progress result. populate keeps that one point, then signals
 * observers. It supplies no labels (null) and zero scale steps.
 */
package net.velnetor.content;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.content.util.GrowUpProgressResult;

public class LastProgressPointProvider implements PointsProvider {
    private final List<Point> points = new ArrayList<>();
    private final CursorObservable cursorObservable = new CursorObservable();

    public void populate(GrowUpProgressResult growUpProgressResult) {
        List<Point> pointList = growUpProgressResult.getPoints();
        points.clear();
        // The result must hold at least one point. With an empty list, get(size - 1) asks for
        // index -1 and throws IndexOutOfBoundsException before observers are told.
        points.add(pointList.get(pointList.size() - 1));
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
        return null;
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

    private class CursorObservable extends Observable{
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
        }
    }
}
