/*
 * Names the spending table and its columns. COLUMNS selects id twice: once aliased as the Android
 * _id column that cursor adapters expect, then each column by its own name.
 */
package net.velnetor.content.columns;

import android.provider.BaseColumns;

public interface SpendingColumns {
    String TABLE_NAME = "spending";
    String ID = "id";
    String AMOUNT = "amount";
    String COMMENT = "comment";
    String TABLE_PREFIX = TABLE_NAME + '_';
    String DATE = TABLE_PREFIX + "date";
    String ADD_DATE = TABLE_PREFIX + "added_date";
    String LONGITUDE = TABLE_PREFIX + "longitude";
    String LATITUDE = TABLE_PREFIX + "latitude";
    String[] COLUMNS = new String[]{
            ID + ' ' + BaseColumns._ID,
            ID,
            AMOUNT,
            COMMENT,
            DATE,
            ADD_DATE,
            LONGITUDE,
            LATITUDE
    };
}
