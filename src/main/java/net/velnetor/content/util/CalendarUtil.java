package net.velnetor.content.util;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * Moves the calendar to midnight of its day.
     */
    public void resetTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * True when both calendars fall on the same day, whatever the time.
     */
    public boolean isCalendarDateSame(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
