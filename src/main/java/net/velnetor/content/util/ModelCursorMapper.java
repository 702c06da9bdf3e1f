/*
 * Converts the cursor's current row into one model of type T.
 */
package net.velnetor.content.util;

import android.database.Cursor;

public interface ModelCursorMapper<T> {
    T fromCursor(Cursor c);
}
