/*
 * Declares a data source's points, per-axis scale steps and value labels, plus a way to register
 * Observer instances.
 */
package com.github.telsafen.zaitsewa.graphview;

import java.util.List;
import java.util.Observer;

public interface PointsProvider {
    public List<Point> getPoints();

    public double getScaleStepX();

    public double getScaleStepY();

    public String getLabelX(double value);

    public String getLabelY(double value);

    public void addObserver(Observer observer);
}
