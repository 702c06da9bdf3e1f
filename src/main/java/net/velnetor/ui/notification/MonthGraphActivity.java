/*
 * Wearable screen that plots this month's spending per day. onCreate styles a single plot bound to
 * groupedByDayPointsProvider, then runs an Rx chain. The chain queries the remote database on the
 * IO scheduler, maps the cursor through GroupByDayResultMapper and populates the provider on the
 * main thread. onDestroy unsubscribes that chain.
 */
package net.velnetor.ui.notification;

import android.database.Cursor;
import android.os.Bundle;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.github.telsafen.zaitsewa.graphview.PlotStyle;
import com.github.dmitry.zaitsev.wearablesqlite.RemoteSQLAdapter;
import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;

import java.util.Calendar;

import net.velnetor.R;
import net.velnetor.content.GroupedByDayPointsProvider;
import net.velnetor.content.queries.SpendingQueries;
import net.velnetor.content.util.GroupByDayResultMapper;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.util.rx.DummySubscription;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MonthGraphActivity extends RoboActivity {

    @InjectView(R.id.graph)
    private GraphView graphView;

    /**
     * Starts as a placeholder subscription so the field is never null before onCreate assigns the
     * real one.
     */
    private Subscription subscription = DummySubscription.INSTANCE;
    private final GroupedByDayPointsProvider groupedByDayPointsProvider = new GroupedByDayPointsProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        PlotStyle plotStyle = new PlotStyle();
        plotStyle.setLineColor(ThemeManager.ThemeUtils.getResourceColor(this, android.R.attr.colorPrimaryDark));
        plotStyle.setFillColor(ThemeManager.ThemeUtils.getResourceColor(this, R.attr.colorPrimaryLight));
        // A transparent point drawable leaves only the line and fill visible.
        plotStyle.setPointDrawable(getDrawable(android.R.color.transparent));

        graphView.addPlot(groupedByDayPointsProvider, plotStyle);

        // subscribeOn moves the query and mapping onto the IO scheduler; observeOn delivers the
        // result to populate on the main thread, where the graph is updated.
        subscription = Observable.just(null)
                .map(signal -> performQuery())
                .map(new GroupByDayResultMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupedByDayPointsProvider::populate);
    }

    private Cursor performQuery() {
        RemoteSQLAdapter sqlAdapter = null;
        try {
            sqlAdapter = RemoteSQLAdapter.create(this);
            Calendar calendar = beginningOfTheMonth();
            // The range runs from midnight on the first of the current month up to now.
            return new SpendingQueries(sqlAdapter).getSpendingGroupedByDay(calendar.getTimeInMillis(),
                    System.currentTimeMillis());
        } catch (ApiConnectionException e) {
            e.printStackTrace();
            return null;
        } finally {
            RemoteSQLAdapter.closeQuietly(sqlAdapter);
        }
    }

    /**
     * Example: called at 14:30 on the 17th, it yields 00:00:00.000 on the 1st of the same month in
     * the default time zone.
     */
    private Calendar beginningOfTheMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a pending result from reaching populate after the activity is gone.
        subscription.unsubscribe();
    }
}
