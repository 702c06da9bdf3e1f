/*
 * Robolectric tests of the spending list screen, which shows stored spendings newest first and
 * deletes a row once it is swiped far enough. open() builds the activity and keeps its ListView.
 * amount() reads a visible row's amount text, and swipe() replays a horizontal drag on a row and
 * then idles the main looper so that the swipe, the delete and their animations finish. The tests
 * check the database through TestUtil.rows() and check whether the activity is finishing.
 */
package net.velnetor.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpendingListActivityTest {

    private SpendingListActivity activity;
    private ListView list;

    private void open() {
        activity = Robolectric.buildActivity(SpendingListActivity.class).setup().get();
        TestUtil.settle();
        list = (ListView) activity.findViewById(R.id.spends_list);
    }

    private String amount(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_amount)).getText().toString();
    }

    /**
     * Drags from x=5 to 5 plus the given fraction of the row width in two moves. For example, a
     * 400 px row and 0.5 end the finger at 205, 200 px further. The looper is idled, settled and
     * idled again so the animation, the delete and anything they schedule have run before the
     * assertions.
     */
    private void swipe(int row, float fraction) {
        View view = list.getChildAt(row);
        long time = SystemClock.uptimeMillis();
        float end = 5 + view.getWidth() * fraction;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The finger's x as the row sees it, which moves with it.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, end / 2 - view.getTranslationX(), 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, end - view.getTranslationX(), 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, end - view.getTranslationX(), 5, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestUtil.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void showsAmountsAndDatesNewestFirst() {
        long older = TestUtil.day(-5, 12);
        TestUtil.insert(3, older);
        TestUtil.insert(12.456, TestUtil.day(0, 9));
        open();
        assertEquals(2, list.getChildCount());
        // 12.456 is shown rounded to two decimals and 3 is shown without decimals; the older
        // spending is the second row, and its date uses the locale's short date format.
        assertEquals("12.46", amount(0));
        assertEquals("3", amount(1));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(older)),
                ((TextView) list.getChildAt(1).findViewById(R.id.item_date)).getText().toString());
    }

    @Test
    public void upGoesBackToTheMainScreen() {
        TestUtil.insert(3, TestUtil.day(-5, 12));
        open();
        // The action bar shows the up arrow, and the declared parent of the list is the main
        // screen.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Intent up = NavUtils.getParentActivityIntent(activity);
        assertEquals(MainAndroidActivity.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void aSwipePastAThirdDeletesTheRowAndTheLastOneClosesTheList() {
        TestUtil.insert(3, TestUtil.day(-5, 12));
        TestUtil.insert(4, TestUtil.day(-1, 12));
        open();
        // A fifth of the width stays below the third named in the method name, so nothing is
        // deleted.
        swipe(0, 0.2f);
        assertEquals(2, TestUtil.rows().size());

        // Half the width deletes row 0, which holds the newer 4 because the list is newest first,
        // leaving the 3 that is stored as "3.0".
        swipe(0, 0.5f);
        assertEquals(1, TestUtil.rows().size());
        assertTrue(TestUtil.rows().get(0).startsWith("3.0 "));
        assertFalse(activity.isFinishing());

        // Deleting the last spending finishes the activity.
        swipe(0, 0.6f);
        assertEquals(0, TestUtil.rows().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingAwayTheBottomRowLeavesTheListEnabled() {
        TestUtil.insert(3, TestUtil.day(-5, 12));
        TestUtil.insert(4, TestUtil.day(-1, 12));
        open();
        // Row 1 is the older 3; after it is deleted, the list must still be enabled.
        swipe(1, 0.5f);
        assertEquals(1, TestUtil.rows().size());
        assertTrue(TestUtil.rows().get(0).startsWith("4.0 "));
        assertTrue(list.isEnabled());
    }
}
