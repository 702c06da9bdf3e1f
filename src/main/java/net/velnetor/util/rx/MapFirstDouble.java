package net.velnetor.util.rx;

import android.database.Cursor;

/**
 * Reads the first column of the first row as a double; no row or NULL gives 0.
 */
public class MapFirstDouble extends MapCursor<Double> {

    private static final MapFirstDouble INSTANCE = new MapFirstDouble();

    public static MapFirstDouble func() {
        return INSTANCE;
    }

    @Override
    protected Double mapCursor(Cursor cursor) {
        return cursor.moveToFirst() ? cursor.getDouble(0) : 0d;
    }
}
