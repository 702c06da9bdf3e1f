package net.velnetor.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Day and short month in the default locale's order, without the year: "Mar 5" or "5 Mar".
 */
public class YearlessDateFormatter {

    private final SimpleDateFormat format = new SimpleDateFormat(
            DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMM"), Locale.getDefault());

    public String format(long date) {
        return format.format(date);
    }
}
