/*
 * Declares SQL access shaped like SQLiteDatabase's own calls: queries return a Cursor, insert and
 * replace return a row id, and update and delete return an affected-row count.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseAccess {
    public Cursor query(String table, String[] columns, String selection, String[]
            selectionArgs, String orderBy);

    /**
     * Returns a success flag, unlike DatabaseWrapper.execSQL, which returns nothing.
     */
    public boolean execSQL(String sql);

    public long insert(String table, String nullColumnHack, ContentValues values);

    public long replace(String table, String nullColumnHack, ContentValues values);

    public int update(String table, ContentValues values, String whereClause, String[]
            whereArgs);

    public int delete(String table, String whereClause, String[] whereArgs);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                 String groupBy, String having, String orderBy);

    /**
     * Takes a GROUP BY clause but no HAVING clause.
     */
    Cursor queryGrouped(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);


}
