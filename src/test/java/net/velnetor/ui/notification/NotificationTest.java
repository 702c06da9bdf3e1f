/*
 * Robolectric tests of the watch side, run with the "watch" resource qualifier: the daily alarm,
 * the notification the receiver posts, and the activities that make up its pages. Spendings are
 * stored through TestUtil or the injected RxSpendingDAO, and each page activity is built and
 * settled before its amount text is read. Amounts are expected with "$" appended. The estimation
 * test compares the page with the value RxCalculationQueries computes itself.
 */
package net.velnetor.ui.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.google.android.gms.wearable.NodeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.NumberFormat;
import java.util.Calendar;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.content.dao.RxSpendingDAO;
import net.velnetor.content.model.Spending;
import net.velnetor.content.queries.RxCalculationQueries;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's daily notification and its pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class NotificationTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aDailyAlarmIsSetAtNinePm() {
        // The helper comes from the RoboGuice injector; the alarm must repeat every day and first
        // fire today at hour 21.
        RoboGuice.getInjector(context()).getInstance(NotificationHelper.class).setupDailyNotifications();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(TestUtil.day(0, 21), alarm.getTriggerAtMs());
    }

    @Test
    public void theReceiverPostsTheNotificationWithItsThreePages() {
        new NotificationReceiver().onReceive(context(), new Intent());
        Notification notification = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.GENERAL_NOTIFICATION_ID);
        // The notification carries three pages. The first page's display intent opens SumActivity,
        // while the notification's own display intent opens SpentTodayActivity.
        Notification.WearableExtender extender = new Notification.WearableExtender(notification);
        assertEquals(3, extender.getPages().size());
        assertEquals(SumActivity.class.getName(), shadowOf(new Notification.WearableExtender(extender.getPages().get(0))
                .getDisplayIntent()).getSavedIntent().getComponent().getClassName());
        assertEquals(SpentTodayActivity.class.getName(),
                shadowOf(extender.getDisplayIntent()).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Settles first so the page's data has reached the amount view.
     */
    private static String amount(android.app.Activity page) {
        TestUtil.settle();
        return ((TextView) page.findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void spentTodayIsTheSumOfTodaysSpendingsInTheHandheldsDatabase() {
        // 12.5 + 7.25 = 19.75 spent today; yesterday's 100 is left out.
        TestUtil.insert(12.5, TestUtil.day(0, 0) + 1);
        TestUtil.insert(7.25, System.currentTimeMillis());
        TestUtil.insert(100, TestUtil.day(-1, 12));
        assertEquals("19.75$", amount(Robolectric.buildActivity(SpentTodayActivity.class).setup().get()));
    }

    /**
     * Takes the first estimation the query emits, blocking, and formats it with no decimals in the
     * default locale, followed by "$", which is the form the estimation page must show.
     */
    private static String estimation() {
        double estimation = RoboGuice.getInjector(context()).getInstance(RxCalculationQueries.class)
                .estimateSumAndTotalSum().toBlocking().first().getEstimation();
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(0);
        return format.format(estimation) + "$";
    }

    @Test
    public void sumAndEstimationShowWhatTheHandheldKeepsInTheDataLayerAfterEachChange() throws Exception {
        RxSpendingDAO dao = RoboGuice.getInjector(context()).getInstance(RxSpendingDAO.class);
        // 120 on the first of this month and 35.5 now sum to 155.5.
        dao.insertSpending(new Spending(120, TestUtil.month(0, 1, 12)));
        dao.insertSpending(new Spending(35.5, System.currentTimeMillis()));
        TestUtil.settle();
        assertEquals("155.5$", amount(Robolectric.buildActivity(SumActivity.class).setup().get()));
        String both = estimation();
        assertEquals(both, amount(Robolectric.buildActivity(EstimationActivity.class).setup().get()));

        // Deletes id 1; the sum falling to 35.5 shows that this id was the 120, and the estimation
        // has to change with it.
        dao.deleteSpending(1);
        TestUtil.settle();
        assertEquals("35.5$", amount(Robolectric.buildActivity(SumActivity.class).setup().get()));
        assertNotEquals(both, estimation());
        assertEquals(estimation(), amount(Robolectric.buildActivity(EstimationActivity.class).setup().get()));
        // In this setup the remote node resolves to the local node.
        assertEquals(NodeApi.LOCAL_NODE_ID, net.velnetor.wearable.util.WearableUtils.getRemoteNodeId(context()));
    }

    @Test
    public void theMonthGraphHasThisMonthsSpendingsByDay() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        // 10 and 20 fall in this month and the 30 from forty days back does not; the graph has one
        // point per day up to today.
        TestUtil.insert(10, first.getTimeInMillis());
        TestUtil.insert(20, TestUtil.day(0, 0) + 1);
        TestUtil.insert(30, TestUtil.day(-40, 12));
        MonthGraphActivity page = Robolectric.buildActivity(MonthGraphActivity.class).setup().get();
        TestUtil.settle();
        GraphView graph = (GraphView) page.findViewById(R.id.graph);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), graph.getScreenPoints(0).size());
        assertNotNull(graph);
    }
}
