/*
 * Robolectric watch tests of the voice entry: each test stores "$" as currency, starts
 * AddSpendActivity, answers its speech request and checks the shown text, the confirm view and
 * whether a /spending message was logged under MessageApi; looper time is advanced in set steps
 * and Play Services availability is switched by a system property.
 */
package net.velnetor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class AddSpendActivityTest {

    private AddSpendActivity activity;

    @After
    public void servicesBack() {
        // Clearing it after each test keeps one that fails from leaving Play Services off for the
        // next.
        System.clearProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY);
    }

    private void speak(int resultCode, String... words) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Currency", "$").commit();
        activity = Robolectric.buildActivity(AddSpendActivity.class).setup().get();
        TestUtil.settle();
        TestUtil.hear(activity, resultCode, words);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.input)).getText().toString();
    }

    private static boolean sent(String amount) {
        // A send is seen only through its log line, so the amount must match the logged text, such
        // as "12.5" or "9.0".
        return ShadowLog.getLogsForTag("MessageApi").stream().anyMatch(log -> log.msg.equals("message /spending to local: " + amount));
    }

    private void countDown() {
        // Five seconds of looper time outlast the countdown; settle then lets the connection's
        // background work and posted results finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestUtil.settle();
    }

    @Test
    public void aSpokenAmountIsShownWithTheCurrencyThenSentAfterTheCountdown() {
        speak(Activity.RESULT_OK, "spent 12.5 dollars");
        assertEquals("12.5$", shown());
        assertTrue(TestUtil.shown(activity, R.id.confirm));
        assertFalse(sent("12.5"));

        countDown();
        assertTrue(sent("12.5"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledRecognitionOrWordsWithoutANumberShowTheError() {
        speak(Activity.RESULT_CANCELED);
        assertEquals(activity.getString(R.string.input_error), shown());
        assertFalse(TestUtil.shown(activity, R.id.confirm));

        // "twelve dollars" is not taken as an amount, shows the same error and leaves the confirm
        // caption gone.
        speak(Activity.RESULT_OK, "twelve dollars");
        assertEquals(activity.getString(R.string.input_error), shown());
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_caption).getVisibility());
    }

    @Test
    public void aTapDuringTheCountdownClosesWithoutSending() {
        speak(Activity.RESULT_OK, "7");
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        countDown();
        assertFalse(sent("7.0"));
    }

    @Test
    public void withPlayServicesMissingTheErrorDialogShowsAndItsOkResultSendsTheWaitingAmount() {
        // With Play Services reported missing, the countdown ends in the error dialog rather than
        // a send, and the amount waits.
        System.setProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY, "false");
        speak(Activity.RESULT_OK, "9");
        countDown();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(sent("9.0"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cleared before the store activity's RESULT_OK comes back, so the step after that result
        // finds Play Services available and the waiting 9.0 is sent.
        System.clearProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY);
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, null);
        TestUtil.settle();
        assertTrue(sent("9.0"));
    }

    @Test
    public void aConnectionFailingWithoutResolutionShowsTheError() {
        speak(Activity.RESULT_OK, "9");
        // 3999 ms leaves the countdown one task from its end, so the single task run next is the
        // one that finishes it.
        ShadowLooper.idleMainLooper(3999, TimeUnit.MILLISECONDS);
        // The countdown ends and the connection starts; the services go before it connects.
        shadowOf(Looper.getMainLooper()).runOneTask();
        System.setProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY, "false");
        TestUtil.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without a resolution the error text replaces the amount.
        assertEquals(activity.getString(R.string.input_error), shown());
        assertFalse(sent("9.0"));
    }
}
