package net.velnetor.content.queries;

import android.database.Cursor;
import android.text.format.DateUtils;

import com.github.dmitry.zaitsev.wearablesqlite.RemoteSQLAdapter;

import net.velnetor.content.columns.SpendingColumns;

public class SpendingQueries implements SpendingQueriesContract {

    private final RemoteSQLAdapter remoteSQLAdapter;

    public SpendingQueries(RemoteSQLAdapter remoteSQLAdapter) {
        this.remoteSQLAdapter = remoteSQLAdapter;
    }

    public Cursor getSpendingGroupedByDay(long fromDate,
                                          long toDate
    ) {
        // Day index is (date - fromDate) divided by a day in milliseconds. With integer dates
        // SQLite divides integrally, so 36 hours after fromDate falls in group 1. fromDate is
        // repeated as a column for the mapper to read back. BETWEEN includes both bounds.
        return remoteSQLAdapter.query("SELECT"
                        + " ((" + SpendingColumns.DATE + " - " + fromDate + ")"
                        + " / " + String.valueOf(DateUtils.DAY_IN_MILLIS) + ")"
                        + " " + GROUP_DAY + ","
                        + " SUM(" + SpendingColumns.AMOUNT + ") " + GROUP_SUM + ","
                        + " " + fromDate
                        + " " + FROM_DATE
                        + " FROM " + SpendingColumns.TABLE_NAME
                        + " WHERE " + SpendingColumns.DATE + " BETWEEN ? AND ?"
                        + " GROUP BY " + GROUP_DAY,
                new String[]{String.valueOf(fromDate), String.valueOf(toDate)}
        );
    }
}
