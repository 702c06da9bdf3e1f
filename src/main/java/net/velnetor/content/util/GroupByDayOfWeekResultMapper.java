/*
 * Sums the AMOUNT of every row into seven weekday buckets, using each row's DATE in milliseconds
 * with the default Calendar. It then scales every bucket by the largest one, so the result has
 * points x = 1..7 with the biggest day at 1. A null or empty cursor gives an empty point list.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import net.velnetor.content.columns.SpendingColumns;
import net.velnetor.util.rx.MapCursor;

public class GroupByDayOfWeekResultMapper extends MapCursor<GroupByDayOfWeekResult> {

    @Override
    protected GroupByDayOfWeekResult mapCursor(Cursor c) {
        if (c == null || !c.moveToFirst()) return new GroupByDayOfWeekResult(Collections.<Point>emptyList());
        else return new GroupByDayOfWeekResult(cursorToPoints(c));
    }

    private ArrayList<Point> cursorToPoints(Cursor c) {
        double[] amountsForDayOfWeek = new double[7];
        int amountIndex = c.getColumnIndexOrThrow(SpendingColumns.AMOUNT);
        int dateIndex = c.getColumnIndexOrThrow(SpendingColumns.DATE);
        Calendar calendar = Calendar.getInstance();
        do {
            calendar.setTimeInMillis(c.getLong(dateIndex));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Monday (2) lands in index 1.
            int listIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            amountsForDayOfWeek[listIndex] += c.getDouble(amountIndex);
        } while (c.moveToNext());
        return amountsArrayToWeightPoints(amountsForDayOfWeek);
    }

    // Normalizes each day's amount against the largest day of the week
    private ArrayList<Point> amountsArrayToWeightPoints(double[] amountsForDayOfWeek) {
        double maxAmountInWeek = maxArrayValue(amountsForDayOfWeek);
        ArrayList<Point> weightPointsList = new ArrayList<>();
        for (int i = 0; i < amountsForDayOfWeek.length; i++)
            weightPointsList.add(i, new Point(i + 1, amountsForDayOfWeek[i] / maxAmountInWeek));
        return weightPointsList;
    }

    private double maxArrayValue(double[] a) {
        // Starts at 0, so negative totals never become the divisor.
        double maxValue = 0;
        for (double v : a) {
            if (maxValue < v) maxValue = v;
        }
        return maxValue;
    }
}
