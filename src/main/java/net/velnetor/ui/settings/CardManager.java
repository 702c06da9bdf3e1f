/*
 * Stores which cards are shown, one boolean preference per card keyed by its prefKey, and logs
 * each change as an analytics event. Cards default to enabled: a missing preference and a null
 * card both read as true. Card ties each card's numeric id to its preference key and analytics
 * action, and getCardById maps ids back to constants.
 */
package net.velnetor.ui.settings;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.inject.Inject;

import net.velnetor.VelneTorApplication;
import net.velnetor.content.AnalyticsConstants;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per context scope.
 */
@ContextSingleton
public class CardManager {

    @Inject
    private SharedPreferences sharedPreferences;

    public void setCardEnabled(Card card, boolean enabled) {
        // apply writes to disk asynchronously, but getBoolean sees the new value right away.
        sharedPreferences.edit().putBoolean(card.prefKey, enabled).apply();
        VelneTorApplication.appTracker().send(new HitBuilders.EventBuilder()
                .setCategory(AnalyticsConstants.CATEGORY_UI)
                .setAction(card.analyticsKey)
                .setLabel(enabled ? "enabled" : "disabled")
                .build());
    }

    public boolean isCardEnabled(final Card card) {
        // A null card, such as the result of getCardById for an unknown id, counts as enabled.
        if (card == null) {
            return true;
        }
        return sharedPreferences.getBoolean(card.prefKey, true);
    }

    public enum Card {

        MAP(0, "Map", AnalyticsConstants.UI_ACTION_MAP_CARD),
        AVERAGE(1, "Average", AnalyticsConstants.UI_ACTION_AVERAGE_CARD),
        PLOT_BY_DAY(2, "Graph", AnalyticsConstants.UI_ACTION_PLOT_BY_DAY_CARD),
        INTENSITY(3, "Intensity", AnalyticsConstants.UI_ACTION_INTENSITY_CARD),
        PREDICTION(4, "Sum", AnalyticsConstants.UI_ACTION_PREDICTION_CARD),
        GROW_UP(5, "GrowUp", AnalyticsConstants.UI_ACTION_GROW_UP_CARD);

        final int cardId;
        final String prefKey;
        final String analyticsKey;

        Card(int cardId, String prefKey, String analyticsKey) {
            this.cardId = cardId;
            this.prefKey = prefKey;
            this.analyticsKey = analyticsKey;
        }

        /**
         * Linear search over all six constants; returns null for any id outside 0 to 5.
         */
        public static Card getCardById(int id) {
            for (Card card : values()) {
                if (card.cardId == id) {
                    return card;
                }
            }
            return null;
        }

        public String getPrefKey() {
            return prefKey;
        }

        public int getCardId() {
            return cardId;
        }
    }
}
