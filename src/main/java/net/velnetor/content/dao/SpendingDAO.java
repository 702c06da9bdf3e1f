/*
 * Runs SQLite inserts, deletes and queries on the spending table through the injected
 * DataBaseHelper, turning Spending objects into ContentValues and handing back raw Cursors over
 * SpendingColumns.COLUMNS.
 */
package net.velnetor.content.dao;

import android.database.Cursor;

import com.google.inject.Inject;

import net.velnetor.content.DataBaseHelper;
import net.velnetor.content.columns.SpendingColumns;
import net.velnetor.content.model.Spending;

public class SpendingDAO {

    @Inject
    private DataBaseHelper dataBaseHelper;

    public void insertSpending(double amount, long date) {
        // The short Spending constructor uses date for both dates and leaves the location null.
        insertSpending(new Spending(amount, date));
    }

    public void insertSpending(Spending spending) {
        dataBaseHelper.getWritableDatabase().insert("spending", null, spending.toContentValues());
    }

    public void deleteSpending(long id) {
        // The id is bound as a string argument to the id=? placeholder, so an unknown id deletes
        // no rows.
        dataBaseHelper.getWritableDatabase()
                .delete("spending", "id=?", new String[]{String.valueOf(id)});
    }

    public Cursor queryAllSpending() {
        return dataBaseHelper.getReadableDatabase()
                .query("spending", SpendingColumns.COLUMNS, null, null, null, null, null);
    }

    public Cursor querySpending(String selection, String[] selectionArgs, String sortOrder) {
        return dataBaseHelper.getReadableDatabase()
                .query("spending", SpendingColumns.COLUMNS, selection, selectionArgs, null, null, sortOrder);
    }
}
