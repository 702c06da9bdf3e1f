/*
 * Robolectric tests of the main screen: each test opens MainAndroidActivity through open(), enters
 * an amount with type() or the keyboard, and checks both what TestUtil.rows() reports as stored
 * and the views, dialogs, toasts and intents the activity produces. The @Before step gives every
 * test a GPS fix, so a stored row can carry a location. The tests read rows as space-separated
 * text: the amount, then the date in milliseconds, then the location, or "-" when there is none.
 * No test here sets the onboarding flag, so a first open also starts the onboarding screen, and
 * some tests discard that intent with clearNextStartedActivities.
 */
package net.velnetor.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;

import net.velnetor.R;
import net.velnetor.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAndroidActivityTest {

    private MainAndroidActivity activity;

    /**
     * Enables the GPS provider and sets its last known fix to 52.5, 13.4;
     * addStoresTheAmountDatedTodayWithTheLastKnownLocation expects exactly these numbers at the
     * end of the stored row.
     */
    @Before
    public void knownLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, TestUtil.location(52.5, 13.4));
    }

    /**
     * setup() takes the activity through create, start and resume; settle() runs before any view
     * is read.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainAndroidActivity.class).setup().get();
        TestUtil.settle();
    }

    /**
     * Only sets the field's text; storing still needs a click on btnAdd or the keyboard's done
     * action.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.txtAmount)).setText(text);
        TestUtil.settle();
    }

    @Test
    public void firstStartOpensTheOnboardingOnce() {
        // The first open starts InitActivity. The second open in the same test must start nothing,
        // so whatever records that onboarding was shown outlives the first activity instance.
        open();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());

        open();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void addStoresTheAmountDatedTodayWithTheLastKnownLocation() {
        open();
        type("12.5");
        assertFalse(activity.findViewById(R.id.cards_main).isShown());

        activity.findViewById(R.id.btnAdd).performClick();
        TestUtil.settle();

        // Expects the amount, the millis and the location, e.g. "12.5", the date, then "52.5 13.4"
        // from the fix set in knownLocation.
        String row = TestUtil.rows().get(0);
        assertTrue(row, row.startsWith("12.5 ") && row.endsWith(" 52.5 13.4"));
        long date = Long.parseLong(row.split(" ")[1]);
        // The date must lie within 60000 ms, one minute, of now, so the add used the current time.
        assertTrue(Math.abs(System.currentTimeMillis() - date) < 60000);
        // After a successful add the amount field is cleared and the cards become shown.
        assertEquals("", ((EditText) activity.findViewById(R.id.txtAmount)).getText().toString());
        assertTrue(activity.findViewById(R.id.cards_main).isShown());
    }

    @Test
    public void keyboardDoneAddsToo() {
        open();
        EditText field = (EditText) activity.findViewById(R.id.txtAmount);
        field.setText("3");
        // The done action on the amount field stores the amount the same way the add button does,
        // giving exactly one row.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestUtil.settle();
        assertEquals(1, TestUtil.rows().size());
    }

    @Test
    public void textThatIsNoNumberShowsTheErrorAndEmptyTextDoesNothing() {
        open();
        EditText field = (EditText) activity.findViewById(R.id.txtAmount);
        // "12..5" does not parse as a number, so the click sets the incorrect_input error on the
        // field instead of storing a row.
        type("12..5");
        activity.findViewById(R.id.btnAdd).performClick();
        TestUtil.settle();
        assertEquals(activity.getString(R.string.incorrect_input), String.valueOf(field.getError()));

        // An empty field is ignored without an error, and the empty row list also confirms that
        // the earlier invalid click stored nothing.
        type("");
        activity.findViewById(R.id.btnAdd).performClick();
        TestUtil.settle();
        assertEquals(Collections.emptyList(), TestUtil.rows());
    }

    @Test
    public void scrolledPastTheOverlayTheAmountFieldAndAddButtonStayShrunkToNothing() {
        // Twenty spendings, amounts 10 to 29 on twenty consecutive days, make the content tall
        // enough to scroll past the overlay.
        for (int day = 0; day < 20; day++) {
            TestUtil.insert(10 + day, TestUtil.day(-day, 12));
        }
        open();
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.scrollView);
        // 100000 lies beyond any content height, so the scroll stops at its maximum;
        // updateToolbar() is then called directly to apply the scaling for that position.
        scroll.scrollTo(0, 100000);
        activity.updateToolbar();
        int overlay = activity.findViewById(R.id.spendingFieldOverlay).getHeight();
        // The scroll must pass the overlay height minus the toolbar height, the point beyond which
        // both controls are expected at scale 0.
        assertTrue(scroll.getScrollY() > overlay - activity.findViewById(R.id.toolbar).getHeight());
        assertEquals(0f, activity.findViewById(R.id.txtAmount).getScaleX(), 0f);
        assertEquals(0f, activity.findViewById(R.id.btnAdd).getScaleY(), 0f);
    }

    @Test
    public void aPickedDateIsStoredMarkedAndWithoutLocationUntilANewEntry() {
        open();
        type("7");
        TextView date = (TextView) activity.findViewById(R.id.spending_date);
        String today = date.getText().toString();
        // With no date picked, the label shows today and the today note is visible.
        assertTrue(TestUtil.shown(activity, R.id.today_note));

        activity.findViewById(R.id.date_option).performClick();
        TestUtil.settle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        // Picks noon three days back; updateDate takes a zero-based month, which Calendar.MONTH
        // already is.
        picked.setTimeInMillis(TestUtil.day(-3, 12));
        dialog.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();

        assertFalse(today.equals(date.getText().toString()));
        assertFalse(TestUtil.shown(activity, R.id.today_note));
        activity.findViewById(R.id.btnAdd).performClick();
        TestUtil.settle();

        // The stored date must fall on the picked day, and the location field is "-": a picked
        // date stores no location even with a GPS fix.
        String[] row = TestUtil.rows().get(0).split(" ");
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(Long.parseLong(row[1]));
        assertEquals(picked.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        assertEquals("-", row[2]);

        // Typing a new amount resets the label to today and shows the note again.
        type("8");
        assertEquals(today, date.getText().toString());
        assertTrue(TestUtil.shown(activity, R.id.today_note));
    }

    @Test
    public void allSpendingsEntryIsHiddenWithoutSpendingsAndOpensTheList() {
        open();
        // With no spendings, the drawer entry is not visible.
        assertFalse(activity.findViewById(R.id.drawer_all_spends).getVisibility() == android.view.View.VISIBLE);

        type("5");
        activity.findViewById(R.id.btnAdd).performClick();
        TestUtil.settle();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.drawer_all_spends).getVisibility());
        // Drops the onboarding intent from the first open, so the next started activity is the
        // list.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.drawer_all_spends).performClick();
        assertEquals(SpendingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportWritesEveryStoredSpendingAndSharesTheFile() throws Exception {
        // Two spendings, today and yesterday, both at hour 10.
        TestUtil.insert(12.5, TestUtil.day(0, 10));
        TestUtil.insert(3, TestUtil.day(-1, 10));
        open();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.drawer_export).performClick();
        TestUtil.settle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file URI, and its file must lie directly in the external storage
        // directory.
        File file = new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
        String csv = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Two spendings give three lines, so the file has one line that is not a spending; the int
        // 3 is written as 3.0, the double form of the amount.
        assertEquals(3, csv.split("\n").length);
        assertTrue(csv, csv.contains(",12.5,") && csv.contains(",3.0,"));
    }

    @Test
    public void aFailedExportShowsTheErrorToast() {
        open();
        // Rebuilds the name the export file gets today; a directory already at that path makes the
        // export fail, which must end in the error_while_export toast.
        String name = "how_much_" + new java.text.SimpleDateFormat("dd_MM_yy").format(new java.util.Date()) + ".csv";
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).mkdirs());
        activity.findViewById(R.id.drawer_export).performClick();
        TestUtil.settle();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(activity.getString(R.string.error_while_export), ShadowToast.getTextOfLatestToast());
    }
}
