/*
 * Maps a cursor to a straight two-point line from (0, 0) to (days in the current month minus 1,
 * INTERVAL_SUM of the first row). A null or empty cursor leaves the point list empty.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.velnetor.content.queries.SpendingQueriesContract;
import net.velnetor.util.rx.MapCursor;

public class GrowUpSumResult {

    public static MapCursor<GrowUpSumResult> getCursorMapper() {
        return Mapper.INSTANCE;
    }

    private final List<Point> points = new ArrayList<>();

    public List<Point> getPoints() {
        return points;
    }

    private static class Mapper extends MapCursor<GrowUpSumResult> {

        private static final Mapper INSTANCE = new Mapper();

        @Override
        protected GrowUpSumResult mapCursor(Cursor c) {
            GrowUpSumResult result = new GrowUpSumResult();
            if (c != null && c.moveToFirst()) {
                result.points.clear();
                result.points.addAll(Collections.unmodifiableList(cursorToPoints(c)));
            }
            else
                result.points.clear();
            return result;
        }

        private List<Point> cursorToPoints(Cursor c) {
            ArrayList<Point> resultList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            double monthSum = c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.INTERVAL_SUM));
            resultList.add(new Point(0, 0));
            // getActualMaximum gives 28 to 31 for the current month; in a 30-day month with a sum
            // of 900 the end point is (29, 900).
            resultList.add(new Point(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, monthSum));
            return resultList;
        }
    }
}
