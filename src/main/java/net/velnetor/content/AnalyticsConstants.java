/*
 * Holds the string keys for analytics events: one category value, "ui", and action labels for
 * cards, custom currency, the full spending list, date option, theme, app rating and export.
 * Interface fields are implicitly public, static and final, so other classes read them directly.
 */
package net.velnetor.content;

public interface AnalyticsConstants {
    static final String CATEGORY_UI = "ui";
    static final String UI_ACTION_MAP_CARD = "card_map";
    static final String UI_ACTION_GROW_UP_CARD = "card_grow_up";
    static final String UI_ACTION_INTENSITY_CARD = "card_intensity";
    static final String UI_ACTION_AVERAGE_CARD = "card_average";
    static final String UI_ACTION_PREDICTION_CARD = "card_prediction";
    static final String UI_ACTION_PLOT_BY_DAY_CARD = "card_plot_by_date";
    static final String UI_ACTION_CUSTOM_CURRENCY = "custom_currency";
    static final String UI_ACTION_SEE_ALL_SPENDING = "see_all_spending";
    static final String UI_ACTION_DATE_OPTION = "date_option";
    static final String UI_ACTION_THEME = "theme";
    static final String UI_ACTION_RATE_APP = "rate_app";
    static final String UI_ACTION_EXPORT = "export";
}
