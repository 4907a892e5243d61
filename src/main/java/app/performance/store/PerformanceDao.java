/*
 * Stores one row per user and type in the performance_id table: a performance id string, a
 * last-page flag and a total count. Callers take the shared instance from getInstance and write
 * rows with save. save uses replace, so saving again for the same user and type overwrites the
 * earlier row. queryPerformanceId and isLastPage read the row back. PerformanceTable gives the
 * database manager the table name and create statement, whose composite primary key is user id
 * plus type; its upgrade hook only logs.
 */
package app.performance.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.log.Logger2;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;

import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

@Keep2
public class PerformanceDao {
    public static final String TABLE_NAME = "performance_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_PERFORMANCE_ID = "performance_id";
    public static final String COLUMN_IS_LAST_PAGE = "is_last_page";
    public static final String COLUMN_TOTAL_COUNT = "total_count";

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public DatabaseManager database = DatabaseManager.getInstance();

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * yields a single instance across threads.
     */
    public static class Holder {
        public static final PerformanceDao instance = new PerformanceDao();
    }

    public static PerformanceDao getInstance() {
        return Holder.instance;
    }

    public String queryPerformanceId(long userId, long type) {
        String performanceId = "";

        // The selection is built by joining the numeric ids into the string, so no selection
        // arguments are passed. For example, userId 42 and type 2 give "user_id = 42 AND type =
        // 2".
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_PERFORMANCE_ID},
                COLUMN_USER_ID + " = " + userId + " AND " + COLUMN_TYPE +
                        " = " + type, null, null);

        if (cursor != null) {

            try {
                // The composite primary key allows at most one matching row; no row, a null cursor
                // or an error leaves the empty-string default.
                if (cursor.moveToFirst()) {
                    performanceId = cursor.getString(cursor.getColumnIndex(COLUMN_PERFORMANCE_ID));
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                cursor.close();
            }

        }

        return performanceId;
    }

    public boolean isLastPage(long userId, long type) {
        boolean isLastPage = false;
        // A null column list selects every column, though only is_last_page is read.
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + " = " + userId + " AND " + COLUMN_TYPE +
                " = " + type, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only a stored 1 counts as the last page; any other value, a missing row or a
                    // failed read gives false.
                    isLastPage = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_LAST_PAGE)) == 1 ? true : false;
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                cursor.close();
            }

        }
        return isLastPage;
    }

    /**
     * Replace inserts or overwrites the row keyed by userId and type. Pass isLastPage as 1 for
     * true, since isLastPage reads only 1 as true.
     */
    public void save(long userId, long type, String performanceId, int isLastPage, int totalCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_PERFORMANCE_ID, performanceId);
        values.put(COLUMN_IS_LAST_PAGE, isLastPage);
        values.put(COLUMN_TOTAL_COUNT, totalCount);
        // database is declared as DatabaseManager, so the casts go through Object. When it is an
        // SQLiteDatabase the row goes through SqlExecutor; otherwise it goes through the manager's
        // own replace.
        if ((Object) database instanceof SQLiteDatabase) {
            SqlExecutor.replace((SQLiteDatabase) (Object) database, TABLE_NAME, null, values);
        } else {
            database.replace(TABLE_NAME, null, values);
        }
    }

    public static class PerformanceTable implements DatabaseSpec {
        @Override
        public String getName() {
            return TABLE_NAME;
        }

        @Override
        public void onUpgrade(DatabaseManager db, int oldVersion, int newVersion) {
            // The table is left unchanged across version changes; only the version step is logged.
            Logger2.info("Table %s update version from %s to %s", TABLE_NAME, oldVersion, newVersion);
        }

        @Override
        public String[] onCreate() {
            // IF NOT EXISTS makes a repeated create do nothing. The primary key on user_id and
            // type is what lets save's replace overwrite.
            String performanceTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                    + COLUMN_USER_ID + " INTEGER, "
                    + COLUMN_TYPE + " INTEGER, "
                    + COLUMN_PERFORMANCE_ID + " TEXT, "
                    + COLUMN_IS_LAST_PAGE + " INT, "
                    + COLUMN_TOTAL_COUNT + " INT, "
                    + "PRIMARY KEY(" + COLUMN_USER_ID + ", " + COLUMN_TYPE + ")" + ")";
            return new String[]{performanceTableSql};
        }
    }
}
