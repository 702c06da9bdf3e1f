/*
 * Holds a delta and two monthly amounts read from the first cursor row. The shared singleton
 * mapper returns all zeros when the cursor has no rows.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import net.velnetor.content.queries.SpendingQueriesContract;
import net.velnetor.util.rx.MapCursor;

public class TwoMonthDeltaResult {

    public static MapCursor<TwoMonthDeltaResult> getCursorMapper() {
        return Mapper.INSTANCE;
    }

    private final double deltaAmount;
    private final double lastAmount;
    private final double beforeLastAmount;

    public TwoMonthDeltaResult(double deltaAmount, double lastAmount, double beforeLastAmount) {
        this.deltaAmount = deltaAmount;
        this.lastAmount = lastAmount;
        this.beforeLastAmount = beforeLastAmount;
    }

    public double getDeltaAmount() {
        return deltaAmount;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public double getBeforeLastAmount() {
        return beforeLastAmount;
    }

    private static class Mapper extends MapCursor<TwoMonthDeltaResult> {

        /**
         * Stateless, so one instance is shared.
         */
        private static final Mapper INSTANCE = new Mapper();

        @Override
        protected TwoMonthDeltaResult mapCursor(Cursor c) {
            // The cursor must not be null here; an empty cursor still yields (0, 0, 0).
            if (!c.moveToFirst())
                return new TwoMonthDeltaResult(0, 0, 0);
            // The delta is taken as stored in the DELTA column, not computed from the two amounts
            // below.
            double deltaAmount = c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.DELTA));
            // SUBTRACTED_MONTH feeds lastAmount and MONTH_SUBTRACTOR feeds beforeLastAmount.
            double lastAmount = c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.SUBTRACTED_MONTH));
            double beforeLastAmount = c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.MONTH_SUBTRACTOR));
            return new TwoMonthDeltaResult(deltaAmount, lastAmount, beforeLastAmount);
        }
    }
}
