package net.velnetor.util;

import android.database.Cursor;
import android.database.MatrixCursor;

public final class CursorUtil {

    /**
     * A cursor without columns or rows.
     */
    public static final Cursor EMPTY_CURSOR = new MatrixCursor(new String[0], 0);

    /**
     * Counting the rows makes a lazy cursor fetch them now.
     */
    public static void ensureCursorWindowFilled(Cursor cursor) {
        if (cursor != null) {
            cursor.getCount();
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private CursorUtil() {
    }
}
