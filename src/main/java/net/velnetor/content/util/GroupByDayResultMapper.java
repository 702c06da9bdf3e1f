/*
 * Turns the grouped-by-day cursor into a GroupedByDayResult. The start date comes from the first
 * row's from_date column, and the rows become graph points, with days that have no spending filled
 * by zero points. A null or empty cursor gives no points and start date 0.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velnetor.content.queries.SpendingQueriesContract;
import net.velnetor.util.rx.MapCursor;

public class GroupByDayResultMapper extends MapCursor<GroupedByDayResult> {

    @Override
    protected GroupedByDayResult mapCursor(Cursor cursor) {
        final long fromDate;
        final List<Point> points;
        if (cursor == null || !cursor.moveToFirst()) {
            fromDate = 0;
            points = Collections.emptyList();
        } else {
            fromDate = cursor.getLong(
                    cursor.getColumnIndexOrThrow(SpendingQueriesContract.FROM_DATE));
            points = cursorToPoints(cursor);
        }

        return new GroupedByDayResult(
                points,
                fromDate
        );
    }

    /**
     * Expects the cursor already on its first row, as mapCursor leaves it. It reads each row once
     * and stops when moveToNext fails.
     */
    private ArrayList<Point> cursorToPoints(Cursor cursor) {
        ArrayList<Point> points = new ArrayList<>();
        final int groupDayIndex = cursor.getColumnIndexOrThrow(
                SpendingQueriesContract.GROUP_DAY);
        final int groupSumIndex = cursor.getColumnIndexOrThrow(
                SpendingQueriesContract.GROUP_SUM);
        // Starting from the first row's day means no filler points go before the first spending
        // day.
        double previousGroupDay = cursor.getDouble(groupDayIndex);
        double groupDay;
        double groupSum;
        double pointYOffset = 1;
        while (true) {
            groupDay = cursor.getDouble(groupDayIndex);
            // Fill days without spending with zero points
            while (groupDay - previousGroupDay > pointYOffset) {
                previousGroupDay += pointYOffset;
                points.add(new Point(
                        previousGroupDay,
                        0
                ));
            }

            groupSum = cursor.getDouble(groupSumIndex);
            points.add(new Point(
                    groupDay,
                    groupSum
            ));
            previousGroupDay = groupDay;
            if (!cursor.moveToNext()) {
                break;
            }
        }
        return points;
    }
}
