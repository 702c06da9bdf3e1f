/*
 * Wearable screen showing a total read from the paired device. onCreate applies the theme,
 * inflates the shared amount layout and starts QueryTask. QueryTask fetches the "/sum" float over
 * the data layer in the background and shows it with Constants.FRACTION_DIGITS fraction digits and
 * the currency preference appended.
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

public class SumActivity extends RoboActivity {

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
        // The theme is set before super.onCreate so views inflated by setContentView use it.
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_amount);

        titleView.setText(R.string.sum);

        new QueryTask().execute();
    }

    private class QueryTask extends ManagedAsyncTask<Void, Void, Float> {

        public QueryTask() {
            // Passes the injected taskManager to ManagedAsyncTask; injection fills it during
            // super.onCreate, before the task is created.
            super(taskManager);
        }

        @Override
        protected Float doInBackground(Void... voids) {
            DataLayerAdapter adapter = null;
            try {
                adapter = DataLayerAdapter.create(SumActivity.this);
                // The adapter is closed in finally on both success and failure.
                return adapter.getFloat("/sum", 0f, WearableUtils.getRemoteNodeId(SumActivity.this));
            } catch (ApiConnectionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DataLayerAdapter.closeQuietly(adapter);
            }
            // Reached only on a connection or IO failure, so a failed fetch displays as 0.
            return 0f;
        }

        @Override
        protected void onPostExecute(Float sum) {
            super.onPostExecute(sum);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
            // The currency text is appended with no separator, for example "12.5" followed
            // directly by the currency string.
            amountView.setText(numberFormat.format(sum) + preferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
        }
    }
}
