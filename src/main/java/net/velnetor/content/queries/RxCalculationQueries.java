/*
 * Turns each spending calculation into an RxJava stream that reruns its database query whenever
 * the spending DAO's update stream emits. Every method takes the same path: an item from
 * dao.updates() is ignored, the matching CalculationQueries method is called to get a fresh
 * Cursor, and a mapper turns that cursor into a result object for subscribers. The class is a
 * Guice singleton, so all callers share one injected query helper and one DAO.
 */
package net.velnetor.content.queries;

import android.database.Cursor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

import net.velnetor.content.dao.RxSpendingDAO;
import net.velnetor.content.model.Spending;
import net.velnetor.content.util.CursorToListMapper;
import net.velnetor.content.util.EstimationResult;
import net.velnetor.content.util.GroupByDayOfWeekResult;
import net.velnetor.content.util.GroupByDayOfWeekResultMapper;
import net.velnetor.content.util.GroupByDayResultMapper;
import net.velnetor.content.util.GroupedByDayResult;
import net.velnetor.content.util.GrowUpProgressResult;
import net.velnetor.content.util.GrowUpSumResult;
import net.velnetor.content.util.TwoMonthDeltaResult;
import net.velnetor.util.rx.MapCursor;
import net.velnetor.util.rx.MapFirstDouble;

import rx.Observable;

@Singleton
public class RxCalculationQueries {

    @Inject
    private CalculationQueries queries;

    @Inject
    private RxSpendingDAO dao;

    public Observable<Double> averagePerDay() {
        // The emitted update value is discarded; each emission only triggers a fresh query.
        return dao.updates().map(ignored -> queries.getAveragePerDay()).map(MapFirstDouble.func());
    }

    public Observable<EstimationResult> estimateSumAndTotalSum() {
        return dao.updates().map(ignored -> queries.getEstimatePredictionAndTotalSumSpending()).map(new MapCursor<EstimationResult>() {
            @Override
            protected EstimationResult mapCursor(Cursor cursor) {
                // moveToFirst is false when the query returns no row, and EstimationResult.NULL is
                // emitted instead of reading an empty cursor.
                return cursor.moveToFirst() ? EstimationResult.fromCursor(cursor) : EstimationResult.NULL;
            }
        });
    }

    public Observable<GroupedByDayResult> groupedByDay() {
        return dao.updates().map(ignored -> queries.getGroupedByDay()).map(new GroupByDayResultMapper());
    }

    public Observable<GroupByDayOfWeekResult> spendingForLastHalfYear() {
        return dao.updates().map(ignored -> queries.getSpendingForLastHalfYear()).map(new GroupByDayOfWeekResultMapper());
    }

    public Observable<List<Spending>> spendingWithLocationForToday() {
        return dao.updates()
                .map(ignored -> queries.getSpendingWithLocationForToday())
                .map(new CursorToListMapper<>(Spending.getCursorMapper()));
    }

    public Observable<TwoMonthDeltaResult> twoMonthDelta() {
        // getTwoMonthsDelta returns CursorUtil.EMPTY_CURSOR when the spending history is too
        // short, so the mapper can receive that cursor.
        return dao.updates().map(ignored -> queries.getTwoMonthsDelta()).map(TwoMonthDeltaResult.getCursorMapper());
    }

    public Observable<GrowUpSumResult> previousMonthSum() {
        // The mapper receives CursorUtil.EMPTY_CURSOR when the earliest spending is 12 or more
        // days after the start of the previous month.
        return dao.updates().map(ignored -> queries.getPreviousMonthSum()).map(GrowUpSumResult.getCursorMapper());
    }

    public Observable<GrowUpProgressResult> currentMonthSumProgress() {
        // Uses the same current-month cursor as groupedByDay but maps it into a progress result.
        return dao.updates().map(ignored -> queries.getGroupedByDay()).map(GrowUpProgressResult.getCursorMapper());
    }
}
