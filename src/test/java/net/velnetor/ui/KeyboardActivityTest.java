/*
 * Robolectric watch tests of the numpad entry: keys are hit with down and up events at their
 * centre sent through the parent, or clicked, and the input text is checked after each step. A
 * send is found by its MessageApi log line once enough real and looper time has passed without
 * input.
 */
package net.velnetor.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.ui.widget.NumpadView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class KeyboardActivityTest {

    private KeyboardActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        TestUtil.settle();
    }

    /**
     * Lifts a finger on the digit of the circular numpad.
     */
    private void press(int digit) {
        // The numpad's child at index n is taken as the key for digit n.
        lift(((NumpadView) activity.findViewById(R.id.keyboard)).getChildAt(digit));
    }

    /**
     * Taps the view's middle through its parent's touch dispatch.
     */
    private static void lift(View key) {
        // getLeft and getTop are in the parent's coordinates, so the centre and the events both
        // use the parent.
        View parent = (View) key.getParent();
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getTop() + key.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the click and pressed-state work posted by the touch run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.input)).getText().toString();
    }

    /**
     * Advances real time in 100 ms sleeps and looper time alongside, so a delay counted either way
     * passes.
     */
    private void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        TestUtil.settle();
    }

    private static boolean sent(String amount) {
        return ShadowLog.getLogsForTag("MessageApi").stream().anyMatch(log -> log.msg.equals("message /spending to local: " + amount));
    }

    @Test
    public void typedDigitsWithOneDelimiterAreSentAfterSixIdleSeconds() throws Exception {
        open();
        press(1);
        press(2);
        activity.findViewById(R.id.delimiter).performClick();
        // The second delimiter adds nothing: 1, 2, two delimiters and 5 show "12.5".
        activity.findViewById(R.id.delimiter).performClick();
        press(5);
        assertEquals("12.5", shown());
        activity.findViewById(R.id.remove).performClick();
        assertEquals("12.", shown());
        press(5);

        // At 3 s nothing is sent; after 4 s more, 7 s in all and past the six idle seconds, the
        // amount is sent and the activity finishes.
        idleFor(3000);
        assertFalse(sent("12.5"));
        idleFor(4000);
        assertTrue(sent("12.5"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroAloneClosesWithoutSending() throws Exception {
        open();
        press(0);
        // A lone 0 shows the zero string resource; a delimiter then gives "0.".
        assertEquals(activity.getString(R.string.zero), shown());
        activity.findViewById(R.id.delimiter).performClick();
        assertEquals("0.", shown());
        // The check after the delay waits for the main thread.
        Thread.sleep(7000);
        // Seven real seconds alone do not finish it; only settle, running the main looper, lets
        // "0." close without a message.
        assertFalse(activity.isFinishing());
        TestUtil.settle();
        assertTrue(activity.isFinishing());
        assertFalse(sent("0.0"));
    }

    @Test
    public void aPressDraggedOffRemoveReleasesItWithoutRemoving() {
        open();
        press(4);
        View remove = activity.findViewById(R.id.remove);
        View parent = (View) remove.getParent();
        float x = remove.getLeft() + remove.getWidth() / 2f;
        float y = remove.getTop() + remove.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(remove.isPressed());
        // Moving to the parent's bottom row takes the finger off remove, so the up there clears
        // its pressed state and the 4 stays.
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, parent.getHeight() - 1, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, parent.getHeight() - 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(remove.isPressed());
        assertEquals("4", shown());
    }

    @Test
    @Config(qualifiers = "+round")
    public void onARoundScreenDelimiterAndRemoveLieInsideTheCircleAndWork() {
        open();
        // +round adds the round qualifier to the class's watch qualifier.
        assertTrue(activity.getResources().getConfiguration().isScreenRound());
        View holder = activity.findViewById(R.id.numpadHolder);
        // Radius of the circle centred in the holder; every corner of delimiter and remove must
        // lie inside it, and neither key may overlap the input.
        float radius = Math.min(holder.getWidth(), holder.getHeight()) / 2f;
        for (int id : new int[]{R.id.delimiter, R.id.remove}) {
            View key = activity.findViewById(id);
            for (int x : new int[]{key.getLeft(), key.getRight()}) {
                for (int y : new int[]{key.getTop(), key.getBottom()}) {
                    assertTrue(Math.hypot(x - holder.getWidth() / 2f, y - holder.getHeight() / 2f) <= radius);
                }
            }
            assertFalse(Rect.intersects(viewRect(key), viewRect(activity.findViewById(R.id.input))));
        }
        press(4);
        lift(activity.findViewById(R.id.delimiter));
        press(5);
        lift(activity.findViewById(R.id.remove));
        // 4, delimiter, 5 and remove leave "4.", so both keys answer touches on the round layout.
        assertEquals("4.", shown());
    }

    private static Rect viewRect(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
