/*
 * Holds an immutable x and y for a plotted point, with a comparator that sorts points by y.
 */
package com.github.telsafen.zaitsewa.graphview;

import java.util.Comparator;

/**
 * A plotted point.
 */
public class Point {

    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Orders points by their y.
     */
    public static class ComparatorY implements Comparator<Point> {
        @Override
        public int compare(Point lhs, Point rhs) {
            // Double.compare gives ascending y, putting NaN after every number and -0.0 before
            // 0.0.
            return Double.compare(lhs.getY(), rhs.getY());
        }
    }
}
