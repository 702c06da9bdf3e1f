/*
 * Wearable screen that shows an estimated amount fetched from the paired device. onCreate applies
 * the theme, inflates the shared amount layout, then starts QueryTask. QueryTask reads a float
 * over the data layer on a background thread and writes it into amountView, rounded to a whole
 * number with the currency preference appended.
 */
package net.velnetor.ui.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.NumberFormat;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.util.ActivityTaskManager;
import net.velnetor.util.ManagedAsyncTask;
import net.velnetor.wearable.DataLayerAdapter;
import net.velnetor.wearable.util.WearableUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class EstimationActivity extends RoboActivity {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.amount)
    private TextView amountView;

    @Inject
    private SharedPreferences preferences;
    @Inject
    private ActivityTaskManager taskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_amount);

        titleView.setText(R.string.estimation);

        new QueryTask().execute();
    }

    private class QueryTask extends ManagedAsyncTask<Void, Void, Float> {

        public QueryTask() {
            super(taskManager);
        }

        @Override
        protected Float doInBackground(Void... voids) {
            DataLayerAdapter adapter = null;
            try {
                adapter = DataLayerAdapter.create(EstimationActivity.this);
                // Reads the "/estimation" value from the remote node; the adapter is closed in
                // finally whether this succeeds or throws.
                return adapter.getFloat("/estimation", 0f, WearableUtils.getRemoteNodeId(EstimationActivity.this));
            } catch (ApiConnectionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DataLayerAdapter.closeQuietly(adapter);
            }
            // Reached only after a connection or IO failure, so the screen then shows 0.
            return 0f;
        }

        @Override
        protected void onPostExecute(Float estimation) {
            super.onPostExecute(estimation);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            // With no fraction digits, 1234.6 shows as "1,235" in an English locale, followed
            // directly by the currency string with no space.
            amountView.setText(numberFormat.format(estimation) + preferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
        }
    }
}
