/*
 * Drives the watch entry screen with spoken words and checks what SpendingListenerService stores.
 * Each amount becomes one row dated today, and the spent-today page shows their sum. A last
 * message, sent on another path, shows that the service leaves the rows alone.
 */
package net.velnetor.wearable;

import android.app.Activity;
import android.widget.TextView;

import com.github.dmitry.zaitsev.wearablesqlite.services.GoogleApiUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.ui.AddSpendActivity;
import net.velnetor.ui.notification.SpentTodayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SpendingListenerServiceTest {

    /**
     * Runs one entry end to end: the heard words go back to AddSpendActivity as an OK result, and
     * the main looper's clock is moved on five seconds so that work it posted with a delay can
     * run. Then the service that the entry started is run.
     */
    private static void speak(String words) {
        Activity entry = Robolectric.buildActivity(AddSpendActivity.class).setup().get();
        TestUtil.settle();
        TestUtil.hear(entry, Activity.RESULT_OK, words);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestUtil.settle();
        TestUtil.runStarted(SpendingListenerService.class);
    }

    @Test
    public void amountsSentFromTheWatchAreStoredDatedTodayAndCountedAsSpentToday() throws Exception {
        speak("taxi 18");
        speak("40.5");
        List<String> rows = TestUtil.rows();
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            String[] row = rows.get(i).split(" ");
            // The words around the number are dropped, so "taxi 18" stores 18.0, and the rows come
            // back in the order they were spoken.
            assertEquals(i == 0 ? "18.0" : "40.5", row[0]);
            long date = Long.parseLong(row[1]);
            // The stored time must lie between TestUtil.day(0, 0) and now.
            assertTrue(date >= TestUtil.day(0, 0) && date <= System.currentTimeMillis());
            assertEquals("-", row[2]);
        }
        Activity page = Robolectric.buildActivity(SpentTodayActivity.class).setup().get();
        TestUtil.settle();
        // 18 + 40.5 = 58.5, shown with "$" after it.
        assertEquals("58.5$", ((TextView) page.findViewById(R.id.amount)).getText().toString());

        GoogleApiClient client = GoogleApiUtils.connect(RuntimeEnvironment.getApplication());
        // This message goes to this device on a path other than the one the entry used. After the
        // service runs again, the count must still be 2.
        Wearable.MessageApi.sendMessage(client, NodeApi.LOCAL_NODE_ID, "/other", "7".getBytes(StandardCharsets.UTF_8)).await();
        TestUtil.runStarted(SpendingListenerService.class);
        assertEquals(2, TestUtil.rows().size());
    }
}
