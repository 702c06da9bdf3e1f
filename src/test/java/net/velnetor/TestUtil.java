package net.velnetor;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.speech.RecognizerIntent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.velnetor.content.DataBaseHelper;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for tests: letting background work and the main looper settle, and the spending table.
 */
public final class TestUtil {

    /**
     * Lets the io threads and async tasks finish and runs what they posted to the main looper.
     */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    public static DataBaseHelper database() {
        Context context = RuntimeEnvironment.getApplication();
        return RoboGuice.getInjector(context).getInstance(DataBaseHelper.class);
    }

    public static void insert(double amount, long date) {
        insert(amount, date, null);
    }

    public static void insert(double amount, long date, Location location) {
        ContentValues values = new ContentValues();
        values.put("amount", amount);
        values.put("spending_date", date);
        values.put("spending_added_date", date);
        if (location != null) {
            values.put("spending_latitude", location.getLatitude());
            values.put("spending_longitude", location.getLongitude());
        }
        database().getWritableDatabase().insert("spending", null, values);
    }

    /**
     * Rows as "amount date latitude longitude", in id order.
     */
    public static List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = database().getReadableDatabase().rawQuery(
                "SELECT amount, spending_date, spending_latitude, spending_longitude FROM spending ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getDouble(0) + " " + cursor.getLong(1) + " "
                        + (cursor.isNull(2) ? "-" : cursor.getDouble(2)) + " " + (cursor.isNull(3) ? "-" : cursor.getDouble(3)));
            }
        }
        return rows;
    }

    public static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Today at the given hour, moved by the given days.
     */
    public static long day(int daysFromToday, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return atHour(calendar, hour);
    }

    /**
     * The given day and hour of the month that lies monthsBack before this one.
     */
    public static long month(int monthsBack, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return atHour(calendar, hour);
    }

    private static long atHour(Calendar calendar, int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Answers the speech recognition that the watch's voice entry started with the given words.
     */
    public static void hear(Activity entry, int resultCode, String... words) {
        Intent recognition = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognition.getAction());
        shadowOf(entry).receiveResult(recognition, resultCode,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
    }

    /**
     * Runs each service of the class that was started since the last look, passing over the others, and settles.
     */
    public static <T extends Service> void runStarted(Class<T> service) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildService(service, started).create().startCommand(0, 1);
            }
        }
        settle();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private TestUtil() {
    }
}
