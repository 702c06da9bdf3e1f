/*
 * Intent service that, per intent, reads the /currency string and /theme int stored by the remote
 * node through a data-layer adapter and writes them into the shared preferences and theme manager;
 * absent values leave settings unchanged.
 */
package net.velnetor.wearable;

import android.content.Intent;
import android.content.SharedPreferences;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.inject.Inject;

import java.io.IOException;

import net.velnetor.content.PreferencesConstants;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.wearable.util.WearableUtils;

import roboguice.service.RoboIntentService;

/**
 * Copies the handheld's currency and theme from the data layer into the watch's settings.
 */
public class SyncDataService extends RoboIntentService {

    @Inject
    private SharedPreferences preferences;
    @Inject
    private ThemeManager themeManager;

    public SyncDataService() {
        super("SyncDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DataLayerAdapter adapter = null;
        try {
            adapter = DataLayerAdapter.create(this);
            String nodeId = WearableUtils.getRemoteNodeId(this);
            String currency = adapter.getString("/currency", null, nodeId);
            if (currency != null) {
                preferences.edit().putString(PreferencesConstants.CURRENCY_PREFERENCE, currency).apply();
            }
            // A theme is applied only when getThemeById returns one for the stored id, or for -1
            // when none is stored.
            ThemeManager.Theme theme = ThemeManager.Theme.getThemeById(adapter.getInt("/theme", -1, nodeId));
            if (theme != null) {
                themeManager.setCurrentTheme(theme);
            }
        } catch (ApiConnectionException | IOException e) {
            // Failures are only printed, so a currency already written stays even if the theme
            // read then fails.
            e.printStackTrace();
        } finally {
            DataLayerAdapter.closeQuietly(adapter);
        }
    }
}
