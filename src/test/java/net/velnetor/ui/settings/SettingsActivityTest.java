/*
 * Robolectric tests of the settings screen: each choice made there is checked in the default
 * shared preferences, in the wearable data layer read back through dataLayer(), and on screens
 * opened afterwards. open() builds SettingsActivity with a given intent, and openMain() builds the
 * main screen with the onboarding marked as shown so the cards come up directly. The custom
 * currency test also switches to the watch qualifier, to check what a watch entry screen shows
 * after its sync service has run.
 */
package net.velnetor.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.android.gms.wearable.NodeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.TestUtil;
import net.velnetor.ui.AddSpendActivity;
import net.velnetor.ui.MainAndroidActivity;
import net.velnetor.wearable.DataLayerAdapter;
import net.velnetor.wearable.SyncDataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TestUtil.settle();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The adapter is closed in finally, so it is released even when the read throws.
     */
    private static String dataLayer(String path) throws Exception {
        DataLayerAdapter adapter = DataLayerAdapter.create(RuntimeEnvironment.getApplication());
        try {
            return adapter.getString(path, null, NodeApi.LOCAL_NODE_ID);
        } finally {
            DataLayerAdapter.closeQuietly(adapter);
        }
    }

    private MainAndroidActivity openMain() {
        preferences().edit().putBoolean("IsInitAlreadyShown", true).commit();
        MainAndroidActivity main = Robolectric.buildActivity(MainAndroidActivity.class).setup().get();
        TestUtil.settle();
        return main;
    }

    @Test
    public void aChosenThemeIsStoredSentAndReopensSettingsOverTheMainScreenWithTheToolbarFading() throws Exception {
        open(new Intent());
        ((ViewGroup) activity.findViewById(R.id.theme_settings)).findViewWithTag("3").performClick();
        TestUtil.settle();

        assertEquals(ThemeManager.Theme.BLUE, new ThemeManager(activity).getCurrentTheme());
        assertEquals("3", dataLayer("/theme"));
        // The first started intent reopens settings and is kept; the next one must be the main
        // screen.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAndroidActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Settings rebuilt from that intent fades the toolbar colour, and after two seconds of
        // looper time the paint progress has reached 1.
        activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        SettingsActivity.AnimateColorChangeDrawable toolbar =
                (SettingsActivity.AnimateColorChangeDrawable) activity.findViewById(R.id.toolbar).getBackground();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1f, toolbar.getPaintProgress(), 0);
    }

    @Test
    public void aTappedCurrencyIsStoredSentAndShownOnTheCards() throws Exception {
        open(new Intent());
        // The second child of the first currency row is the euro option.
        TextView euro = (TextView) ((ViewGroup) activity.findViewById(R.id.currencies_first_row)).getChildAt(1);
        euro.performClick();
        TestUtil.settle();
        assertTrue(((Checkable) euro).isChecked());
        assertEquals("€", preferences().getString("Currency", "$"));
        assertEquals("€", dataLayer("/currency"));

        // The average card on a main screen opened afterwards shows the chosen symbol as its
        // annotation.
        View average = openMain().findViewById(R.id.card_average);
        assertEquals("€", ((TextView) average.findViewById(R.id.annotation_text)).getText().toString());
    }

    private AlertDialog customDialog() {
        activity.findViewById(R.id.add_custom).performClick();
        TestUtil.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCustomCurrencyIsStoredAndReachesTheWatchAndEmptyIsIgnored() throws Exception {
        open(new Intent());
        AlertDialog dialog = customDialog();
        TextView field = (TextView) dialog.findViewById(R.id.write_custom);
        // The dialog starts with the default locale's currency symbol.
        assertEquals(Currency.getInstance(Locale.getDefault()).getSymbol(), field.getText().toString());
        field.setText("CHF");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        assertEquals("CHF", preferences().getString("Currency", "$"));
        assertEquals("CHF", dataLayer("/currency"));
        assertTrue(((Checkable) activity.findViewById(R.id.add_custom)).isChecked());

        // Reopened, the dialog shows the stored CHF; confirming it empty leaves CHF in both the
        // preferences and the data layer.
        dialog = customDialog();
        field = (TextView) dialog.findViewById(R.id.write_custom);
        assertEquals("CHF", field.getText().toString());
        field.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.settle();
        assertEquals("CHF", preferences().getString("Currency", "$"));
        assertEquals("CHF", dataLayer("/currency"));

        // The watch keeps its own settings: it starts from "$" and takes the currency from its sync.
        preferences().edit().putString("Currency", "$").commit();
        RuntimeEnvironment.setQualifiers("+watch");
        AddSpendActivity entry = Robolectric.buildActivity(AddSpendActivity.class).setup().get();
        // Runs the started SyncDataService, then delivers "lunch 14" as an OK result; the input
        // shows 14.0 followed by the synced CHF.
        TestUtil.runStarted(SyncDataService.class);
        TestUtil.hear(entry, Activity.RESULT_OK, "lunch 14");
        assertEquals("14.0CHF", ((TextView) entry.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void anUntickedCardIsHiddenOnTheMainScreen() {
        open(new Intent());
        // The box tagged "1" controls the "Average" preference and starts ticked.
        View box = ((ViewGroup) activity.findViewById(R.id.container)).findViewWithTag("1");
        assertTrue(((Checkable) box).isChecked());
        box.performClick();
        assertEquals(false, preferences().getBoolean("Average", true));

        // The main screen opened afterwards reads the preference and hides the average card.
        Fragment average = openMain().getSupportFragmentManager().findFragmentById(R.id.card_average);
        assertEquals(View.GONE, average.getView().getVisibility());
    }

    @Test
    public void licensesOpenTheirScreenAndRateAppViewsTheStorePage() {
        open(new Intent());
        activity.findViewById(R.id.show_licenses).performClick();
        assertEquals(LicensesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.rate_app).performClick();
        // Rate app opens the store page for the app's package with ACTION_VIEW and logs a rate_app
        // action under the Tracker tag.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=net.velnetor", rate.getDataString());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains("action=rate_app")));

        // The licenses screen opens with its content view shown.
        LicensesActivity licenses = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        assertTrue(TestUtil.shown(licenses, android.R.id.content));
    }
}
