/*
 * Wraps SQLiteOpenHelper around one database file whose schema comes from the create and drop SQL
 * passed in, and adds query, update and insert-if-absent helpers. AppRepository builds one helper
 * per operation, reads through queryRows and closes the helper itself. Raising the version drops
 * the table and recreates it empty.
 */
package brasalia.smartwatch.android.appleuiwatch.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQL run once when the file is first created and again after a drop on upgrade.
     */
    private String createSql, dropSql;

    public AppDatabaseHelper(Context context, String dbName, int dbVersion, String createSql, String dropSql) {
        // The ".db" suffix is added here, so a dbName of "app_database" opens the file
        // app_database.db.
        super(context, dbName + ".db", null, dbVersion);
        this.dropSql = dropSql;
        this.createSql = createSql;
    }

    // BASICALLY THIS METHOD TAKES CONTENT VALUES AND INSERTS THEM UNLESS A TABLE ROW ALREADY MATCHES THE SELECTION
    public int insertIfMissing(String table, ContentValues values, String nullColumnHack, String[] columns,
                               String selection, String[] selectionArgs, String orderBy) {
        // Opening the database runs onCreate when the file does not exist yet, so the query below
        // has a table to read.
        Log.i("datahelper", "write");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = queryRows(table, columns, selection, selectionArgs, orderBy);

            int result;
            // A matching row gives -1 without writing. Otherwise 1 means inserted and 0 means
            // SQLite refused the row, so callers see three outcomes.
            if (cursor.moveToFirst())
                result = -1;
            else {
                // insert answers -1 instead of throwing when the row could not be stored.
                result = db.insert(table, nullColumnHack, values) == -1 ? 0 : 1;
            }
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
            return result;
        } catch (Throwable e) {
            try {
                if (db != null)
                    db.close();
                if (cursor != null)
                    cursor.close();
            } catch (Throwable e1) {
                if (db != null)
                    db.close();
            }
            return 0;
        }
    }

    // THIS METHOD QUERIES A TABLE AND RETURNS A CURSOR
    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Log.i("datahelper", "read");
        // groupBy and having are null. An empty selection or orderBy adds no WHERE or ORDER BY, so
        // empty strings read every row unordered. The caller owns the returned cursor and must
        // close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    // THIS METHOD UPDATES A PARTICULAR DATABASE ROW
    public void updateRows(String table, ContentValues values, String selection, String[] selectionArgs) {
        Log.i("datahelper", "update");
        // The affected-row count is dropped, so a selection that matches nothing changes nothing
        // and reports nothing.
        getReadableDatabase().update(table, values, selection, selectionArgs);
    }

    /**
     * Runs only when the database file is first created; later opens at the same version skip it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createSql);
    }

    /**
     * Raising the version calls this, which drops the table and recreates it, so every stored row
     * is lost, saved positions included.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldDBVersion, int newDBVersion) {
        sqLiteDatabase.execSQL(dropSql);
        onCreate(sqLiteDatabase);
    }
}
