/*
 * Builds and schedules the app's wearable notification. setupDailyNotifications registers a daily
 * alarm that broadcasts to NotificationReceiver, which calls showNotification. That posts one
 * notification whose wearable extension opens SpentTodayActivity and adds three pages, each
 * displaying one activity: SumActivity, EstimationActivity and MonthGraphActivity. All
 * collaborators are injected fields.
 */
package net.velnetor.ui.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.google.inject.Inject;

import java.util.Calendar;

import net.velnetor.R;
import net.velnetor.ui.settings.ThemeManager;

public class NotificationHelper {

    /**
     * Posting again with this fixed ID replaces the notification already shown instead of stacking
     * a new one.
     */
    public static final int GENERAL_NOTIFICATION_ID = 0;

    @Inject
    private NotificationManager notificationManager;

    @Inject
    private Context context;

    @Inject
    private AlarmManager alarmManager;

    @Inject
    private ThemeManager themeManager;

    @Inject
    private SharedPreferences preferences;

    public void showNotification() {
        Intent intent = new Intent(context, SpentTodayActivity.class);
        // Every PendingIntent here uses request code 0; they stay distinct because each intent
        // names a different component, and FLAG_UPDATE_CURRENT refreshes an existing match.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentText(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher)
                .extend(buildExtender(pendingIntent))
                .build();
        notificationManager.notify(GENERAL_NOTIFICATION_ID, notification);
    }

    private Notification.WearableExtender buildExtender(PendingIntent pendingIntent) {
        ThemeManager.Theme theme = themeManager.getCurrentTheme();
        // Pages follow the main card in the order they are added here; the background bitmap comes
        // from the current theme.
        return new Notification.WearableExtender()
                .setDisplayIntent(pendingIntent)
                .setCustomSizePreset(Notification.WearableExtender.SIZE_MEDIUM)
                .addPage(buildSumNotification())
                .addPage(buildEstimationNotification())
                .addPage(buildGraphNotification())
                .setBackground(BitmapFactory.decodeResource(context.getResources(), theme.getNotificationBackgroundResource()));
    }

    private Notification buildSumNotification() {
        return buildNotification(SumActivity.class, Notification.WearableExtender.SIZE_MEDIUM);
    }

    private Notification buildEstimationNotification() {
        return buildNotification(EstimationActivity.class, Notification.WearableExtender.SIZE_MEDIUM);
    }

    private Notification buildGraphNotification() {
        // The graph page alone uses the large size preset, while the two text pages use medium.
        return buildNotification(MonthGraphActivity.class, Notification.WearableExtender.SIZE_LARGE);
    }

    private Notification buildNotification(Class<?> cls, int size) {
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new Notification.Builder(context)
                .extend(new Notification.WearableExtender()
                        .setDisplayIntent(pendingIntent)
                        .setCustomSizePreset(size))
                .build();
    }

    public void setupDailyNotifications() {
        Calendar calendar = Calendar.getInstance();
        // The first trigger is 21:00:00.000 local time today; clearing minute, second and
        // millisecond pins that exact start.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // RTC does not wake a sleeping device, and the inexact daily repeat lets the system batch
        // the alarm. Calling this again with the matching PendingIntent replaces the earlier alarm
        // rather than adding a second one.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
