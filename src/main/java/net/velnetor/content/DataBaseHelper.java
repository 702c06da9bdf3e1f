/*
 * Opens and versions the SQLite database holding spending rows: amount, comment, two dates and an
 * optional location. A new file gets the current schema in onCreate. An older one is brought
 * forward by onUpgrade, one step per missing version, in ascending order.
 */
package net.velnetor.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "velneTor.db";
    /**
     * Raising this triggers onUpgrade on existing databases, so each bump needs its own upgrade
     * step, and the CREATE statement must match the upgraded result.
     */
    private static final int DB_VERSION = 3;

    @Inject
    public DataBaseHelper(Context application) {
        super(application, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        String createSpendingTable = "CREATE TABLE if not exists spending ( " +
                "id INTEGER PRIMARY KEY," +
                "amount REAL," +
                "comment TEXT," +
                "spending_date INTEGER," +
                "spending_added_date INTEGER," +
                "spending_longitude REAL DEFAULT NULL," +
                "spending_latitude REAL DEFAULT NULL)";

        db.execSQL(createSpendingTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            upgradeTo_2(db);
        }
        // These are separate ifs, not else-if, so a version 1 database runs both steps in turn.
        if (oldVersion < 3) {
            upgradeTo_3(db);
        }
    }

    private void upgradeTo_3(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE spending ADD COLUMN spending_longitude REAL DEFAULT NULL");
        db.execSQL("ALTER TABLE spending ADD COLUMN spending_latitude REAL DEFAULT NULL");
    }

    private void upgradeTo_2(SQLiteDatabase db) {
        String addNewColumnToSpendingTable = "ALTER TABLE spending ADD COLUMN spending_added_date INTEGER";
        // Gives existing rows an added date; it runs after the ALTER because the column exists
        // only then.
        String copyDateColumnToAddDateColumn = "UPDATE spending SET spending_added_date = spending_date";
        db.execSQL(addNewColumnToSpendingTable);
        db.execSQL(copyDateColumnToAddDateColumn);
    }
}
