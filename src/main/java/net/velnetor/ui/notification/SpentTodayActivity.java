/*
 * Wearable screen that shows how much was spent since local midnight. QueryTask runs a SUM query
 * against the remote database on a background thread. onPostExecute formats the single result with
 * the configured fraction digits and currency suffix into amountView. The theme is set before
 * super.onCreate so the layout inflates with it.
 */
package net.velnetor.ui.notification;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.github.dmitry.zaitsev.wearablesqlite.RemoteSQLAdapter;
import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.inject.Inject;

import java.text.NumberFormat;
import java.util.Calendar;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.util.ActivityTaskManager;
import net.velnetor.util.CursorUtil;
import net.velnetor.util.ManagedAsyncTask;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SpentTodayActivity extends RoboActivity {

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
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_amount);

        titleView.setText(R.string.spent_today);

        // QueryTask is tied to taskManager through its constructor.
        new QueryTask().execute();
    }

    private class QueryTask extends ManagedAsyncTask<Void, Void, Cursor> {

        public QueryTask() {
            super(taskManager);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            RemoteSQLAdapter sqlAdapter = null;
            try {
                sqlAdapter = RemoteSQLAdapter.create(SpentTodayActivity.this);
                Calendar calendar = setUpCalendar();

                // The bound parameter is the midnight timestamp in milliseconds as a string; the
                // strict greater-than leaves out entries dated exactly at midnight.
                Cursor cursor = sqlAdapter.query("SELECT SUM(amount) FROM spending WHERE spending_date >?",
                        new String[]{String.valueOf(calendar.getTimeInMillis())});

                // Called while the remote adapter is still open, since finally closes the adapter
                // before the cursor is returned.
                CursorUtil.ensureCursorWindowFilled(cursor);
                return cursor;

            } catch (ApiConnectionException e) {
                e.printStackTrace();
            } finally {
                RemoteSQLAdapter.closeQuietly(sqlAdapter);
            }
            // Null after a connection failure; onPostExecute then leaves the amount text as the
            // layout set it.
            return null;
        }

        private Calendar setUpCalendar() {
            // For example, at 18:45 it returns 00:00:00.000 of the same day in the default time
            // zone.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            return calendar;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // moveToFirst guards against an empty cursor; only column 0, the sum, is read.
            if (cursor != null && cursor.moveToFirst()) {
                float amount = cursor.getFloat(0);

                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
                amountView.setText(numberFormat.format(amount) + preferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));

                CursorUtil.closeQuietly(cursor);
            }
        }
    }
}
