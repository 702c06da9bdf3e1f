/*
 * Turns every row of a cursor into a list of models, handing each row to the given
 * ModelCursorMapper; a cursor with no rows yields an immutable empty list.
 */
package net.velnetor.content.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.velnetor.util.rx.MapCursor;

public class CursorToListMapper<T> extends MapCursor<List<T>> {

    private final ModelCursorMapper<T> mapper;

    public CursorToListMapper(ModelCursorMapper<T> mapper) {
        this.mapper = mapper;
    }

    @Override
    protected List<T> mapCursor(Cursor cursor) {
        List<T> result;
        if (!cursor.moveToFirst()) {
            result = Collections.emptyList();
        }
        else {
            result = new ArrayList<>();
            // A do-while reads the row that moveToFirst already selected before advancing, so the
            // first row is not skipped.
            do {
                result.add(mapper.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }
}
