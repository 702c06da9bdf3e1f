/*
 * Column aliases shared by the spending queries and the code that reads their cursors, so both
 * sides look columns up by the same names.
 */
package net.velnetor.content.queries;

public interface SpendingQueriesContract {

    String MIN_DATE = "min_date";
    String MONTH_SUBTRACTOR = "month_subtractor";
    String SUBTRACTED_MONTH = "subtracted_month";
    String GROUP_DAY = "group_day";
    String GROUP_SUM = "group_sum";
    String FROM_DATE = "from_date";
    String AVERAGE = "average";
    String INTERVAL_SUM = "interval_sum";
    String DELTA = "delta";
    String ESTIMATE_PREDICTION = "estimate_prediction";
}
