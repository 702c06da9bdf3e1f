/*
 * Sets up the analytics tracker once at process start and subscribes to a stream of this month's
 * sum and estimation, writing each result as two floats into the wearable data layer. The tracker
 * lives in a static field read through appTracker(), so callers get null until onCreate has run.
 * The subscription is kept so onTerminate can end it.
 */
package net.velnetor;

import android.app.Application;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.EstimationResult;
import net.velnetor.wearable.DataLayerAdapter;

import roboguice.RoboGuice;
import rx.Subscription;

/**
 * Holds the app's analytics tracker, and keeps this month's sum and estimation in the data layer for the watch.
 */
public class VelneTorApplication extends Application {

    private static Tracker tracker;

    private Subscription dataLayerSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        // Emits on the io scheduler at once and after every change of the spendings.
        dataLayerSubscription = RoboGuice.getInjector(this).getInstance(RxCalculationQueries.class)
                .estimateSumAndTotalSum().subscribe(this::putSumAndEstimation);
    }

    @Override
    public void onTerminate() {
        dataLayerSubscription.unsubscribe();
        super.onTerminate();
    }

    /**
     * Opens a new adapter for each result and closes it in finally even when create or a put
     * fails, so closeQuietly gets null if create threw. A connection or I/O error only prints the
     * stack trace, and that result is dropped.
     */
    private void putSumAndEstimation(EstimationResult result) {
        DataLayerAdapter adapter = null;
        try {
            adapter = DataLayerAdapter.create(this);
            // Both values are narrowed from double to float, so they lose precision past about
            // seven significant digits.
            adapter.putFloat("/sum", (float) result.getSum());
            adapter.putFloat("/estimation", (float) result.getEstimation());
        } catch (ApiConnectionException | IOException e) {
            e.printStackTrace();
        } finally {
            DataLayerAdapter.closeQuietly(adapter);
        }
    }

    public static Tracker appTracker() {
        return tracker;
    }
}
