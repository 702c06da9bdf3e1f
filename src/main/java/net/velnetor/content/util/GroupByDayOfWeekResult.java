/*
 * Holds the chart points for spending per day of week; the list is stored as given, not copied.
 */
package net.velnetor.content.util;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.List;

public class GroupByDayOfWeekResult {

    private final List<Point> weightPoints;

    public GroupByDayOfWeekResult(List<Point> weightPoints) {
        this.weightPoints = weightPoints;
    }

    public List<Point> getWeightPoints() {
        return weightPoints;
    }
}
