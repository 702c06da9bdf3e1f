// Stand-in for the wearable SQLite library (not served): runs a watch's SQL on the handheld's database. Here the
// handheld is this device: the database served is the one the application's manifest meta-data
// "wearablesqlite.database" names.
package com.github.dmitry.zaitsev.wearablesqlite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.github.dmitry.zaitsev.wearablesqlite.services.GoogleApiUtils;

import java.io.File;

public class RemoteSQLAdapter {

    public static final String DATABASE_META_DATA = "wearablesqlite.database";

    private final SQLiteDatabase database;

    public RemoteSQLAdapter(SQLiteDatabase database) {
        this.database = database;
    }

    public static RemoteSQLAdapter create(Context context) throws ApiConnectionException {
        GoogleApiUtils.connect(context).disconnect();
        File file;
        try {
            file = context.getDatabasePath(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(DATABASE_META_DATA));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new ApiConnectionException("No database is served");
        }
        if (!file.exists()) {
            throw new ApiConnectionException("The handheld has no database " + file.getName());
        }
        return new RemoteSQLAdapter(SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY));
    }

    /**
     * The rows come back as a copy, as they would from the handheld, so they stay readable once the adapter is closed.
     */
    public Cursor query(String sql, String[] selectionArgs) {
        try (Cursor cursor = database.rawQuery(sql, selectionArgs)) {
            MatrixCursor rows = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
            while (cursor.moveToNext()) {
                Object[] row = new Object[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row[i] = cursor.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row[i] = cursor.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row[i] = cursor.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row[i] = cursor.getBlob(i);
                            break;
                        default:
                            row[i] = null;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }
    }

    public static void closeQuietly(RemoteSQLAdapter adapter) {
        if (adapter != null) {
            adapter.database.close();
        }
    }
}
