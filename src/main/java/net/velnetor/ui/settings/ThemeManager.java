/*
 * Stores the user's chosen theme as an integer id in a private SharedPreferences file and maps
 * that id back to a Theme constant. Each constant bundles a style, a primary colour and a
 * notification background resource. Callers write with setCurrentTheme and read with
 * getCurrentTheme, and the stored id is the only state they share. ThemeUtils separately resolves
 * one theme attribute from a Context into a drawable or a colour.
 */
package net.velnetor.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.google.inject.Inject;

import net.velnetor.R;

public class ThemeManager {

    private static final String PREFERENCES_NAME = "THEME_PREFERENCES";
    private static final String THEME_KEY = "THEME";

    private final SharedPreferences preferences;

    @Inject
    public ThemeManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void setCurrentTheme(Theme theme) {
        // apply() writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate getCurrentTheme already sees the new id.
        preferences.edit().putInt(THEME_KEY, theme.getId()).apply();
    }

    public Theme getCurrentTheme() {
        // With nothing stored yet, the default is ORANGE's id 0, so a first read resolves to
        // ORANGE.
        int themeId = preferences.getInt(THEME_KEY, Theme.ORANGE.getId());

        // Returns null if the stored id matches no constant, for example an id of 8.
        return Theme.getThemeById(themeId);
    }

    public enum Theme {

        ORANGE(0, R.style.OrangeTheme, R.color.primary_orange, R.drawable.notification_bg_orange),
        VIOLET(1, R.style.VioletTheme, R.color.primary_violet, R.drawable.notification_bg_violet),
        DARK(2, R.style.DarkTheme, R.color.primary_dark, R.drawable.notification_bg_dark),
        BLUE(3, R.style.BlueTheme, R.color.primary_blue, R.drawable.notification_bg_blue),
        RED(4, R.style.RedTheme, R.color.primary_red, R.drawable.notification_bg_red),
        TEAL(5, R.style.TealTheme, R.color.primary_teal, R.drawable.notification_bg_teal),
        GREEN(6, R.style.GreenTheme, R.color.primary_green, R.drawable.notification_bg_green),
        BLUE_GREY(7, R.style.BlueGreyTheme, R.color.primary_blue_grey, R.drawable.notification_bg_blue_grey);

        /**
         * This id, not the ordinal, is what gets persisted, so giving a constant a different id
         * remaps previously saved choices.
         */
        final int themeId;
        final int themeResource;
        final int primaryColorResource;
        final int notificationBackgroundResource;

        Theme(int themeId, int themeResource, int primaryColorResource, int notificationBackgroundResource) {
            this.themeId = themeId;
            this.themeResource = themeResource;
            this.primaryColorResource = primaryColorResource;
            this.notificationBackgroundResource = notificationBackgroundResource;
        }

        public int getPrimaryColorResource() {
            return primaryColorResource;
        }

        public int getThemeResource() {
            return themeResource;
        }

        public int getNotificationBackgroundResource() {
            return notificationBackgroundResource;
        }

        /**
         * Linear scan over all constants that returns null instead of throwing when no id matches.
         */
        public static Theme getThemeById(int themeId) {
            for (Theme theme : values()) {
                if (theme.getId() == themeId) {
                    return theme;
                }
            }

            return null;
        }

        public int getId() {
            return themeId;
        }

    }

    public static class ThemeUtils {

        public static Drawable getResourceDrawable(Context context, int attributeResource) {
            // The one-element attribute array puts the value at index 0, and recycle in finally
            // releases the TypedArray even if reading throws.
            TypedArray obtainedArray = context.obtainStyledAttributes(new int[]{attributeResource});
            try {
                return obtainedArray.getDrawable(0);
            } finally {
                obtainedArray.recycle();
            }
        }

        public static int getResourceColor(Context context, int attributeResource) {
            TypedArray obtainedArray = context.obtainStyledAttributes(new int[]{attributeResource});
            try {
                // Falls back to Color.BLACK when the current theme does not define the attribute.
                return obtainedArray.getColor(0, Color.BLACK);
            } finally {
                obtainedArray.recycle();
            }
        }

    }

}
