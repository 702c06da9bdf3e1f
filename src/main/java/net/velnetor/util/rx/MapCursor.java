package net.velnetor.util.rx;

import android.database.Cursor;

import rx.functions.Func1;

/**
 * Maps a cursor to a result and closes the cursor afterwards. A null cursor is handed on to mapCursor.
 */
public abstract class MapCursor<T> implements Func1<Cursor, T> {

    @Override
    public final T call(Cursor cursor) {
        try {
            return mapCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected abstract T mapCursor(Cursor cursor);
}
