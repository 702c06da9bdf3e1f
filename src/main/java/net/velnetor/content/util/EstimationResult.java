/*
 * Holds a spending estimate and an interval sum, read by column name from one cursor row, with a
 * shared all-zero instance.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import net.velnetor.content.queries.SpendingQueriesContract;

public class EstimationResult {

    /**
     * Reads the row the cursor is already positioned on; getColumnIndexOrThrow throws
     * IllegalArgumentException when either column is missing.
     */
    public static EstimationResult fromCursor(Cursor c) {
        return new EstimationResult(
                c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.ESTIMATE_PREDICTION)),
                c.getDouble(c.getColumnIndexOrThrow(SpendingQueriesContract.INTERVAL_SUM))
        );
    }

    /**
     * Shared zero estimate and zero sum, usable where no row exists.
     */
    public static final EstimationResult NULL = new EstimationResult(0, 0);

    private final double estimation;
    private final double sum;

    public EstimationResult(double estimation, double sum) {
        this.estimation = estimation;
        this.sum = sum;
    }

    public double getEstimation() {
        return estimation;
    }

    public double getSum() {
        return sum;
    }
}
