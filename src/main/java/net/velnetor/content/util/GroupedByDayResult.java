/*
 * Holds the graph points together with the start date that their x day offsets count from, both
 * set once in the constructor.
 */
package net.velnetor.content.util;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.List;

public class GroupedByDayResult {

    private final List<Point> points;
    private final long fromDate;

    public GroupedByDayResult(List<Point> points, long fromDate) {
        this.points = points;
        this.fromDate = fromDate;
    }

    public List<Point> getPoints() {
        return points;
    }

    public long getFromDate() {
        return fromDate;
    }
}
