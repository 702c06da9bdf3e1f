/*
 * Checks that opening the watch's KeyboardActivity starts SyncDataService, and that the service
 * copies the currency and theme found in the data layer into this device's default preferences and
 * ThemeManager. A second case turns Play services off through the stub's system property and
 * expects the theme to be ORANGE.
 */
package net.velnetor.wearable;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.velnetor.TestUtil;
import net.velnetor.ui.KeyboardActivity;
import net.velnetor.ui.settings.ThemeManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class SyncDataServiceTest {

    @Test
    public void startingAnEntryCopiesTheHandheldsCurrencyAndTheme() throws Exception {
        // Seeds the data layer as the handheld would, and closes the adapter before the service
        // reads it.
        DataLayerAdapter adapter = DataLayerAdapter.create(RuntimeEnvironment.getApplication());
        adapter.putString("/currency", "£");
        adapter.putInt("/theme", ThemeManager.Theme.GREEN.getId());
        DataLayerAdapter.closeQuietly(adapter);

        Robolectric.buildActivity(KeyboardActivity.class).setup();
        TestUtil.settle();
        // Robolectric records a started service without running it, so the test takes the intent
        // that the activity started and runs onHandleIntent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncDataService.class, started).create().get().onHandleIntent(started);

        assertEquals("£", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Currency", "$"));
        assertEquals(ThemeManager.Theme.GREEN, new ThemeManager(RuntimeEnvironment.getApplication()).getCurrentTheme());
    }

    @Test
    public void withoutPlayServicesNothingChanges() {
        // The property is cleared in finally; otherwise later tests in the same JVM would also see
        // Play services as missing.
        System.setProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY, "false");
        try {
            Robolectric.buildService(SyncDataService.class).create().get().onHandleIntent(new Intent());
        } finally {
            System.clearProperty(GooglePlayServicesUtil.AVAILABLE_PROPERTY);
        }
        assertEquals(ThemeManager.Theme.ORANGE, new ThemeManager(RuntimeEnvironment.getApplication()).getCurrentTheme());
    }
}
