/*
 * Wraps one SQLiteDatabase opened from a file path and exposes its write, query and transaction
 * calls. While the field holds a database, writes and queries go through SqlExecutor. The direct
 * branch is reached only when the field is null, as after close, and it then throws
 * NullPointerException. Transactions follow the platform order: beginTransaction, then
 * setTransactionSuccessful once the work succeeds, then endTransaction.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

@Keep2
public class DatabaseWrapper {

    /**
     * Null until open succeeds and again after close; it is public, so callers can reach the raw
     * database.
     */
    public SQLiteDatabase database = null;

    /**
     * Returns null instead of throwing when the file cannot be opened or created, so callers must
     * check the result for null.
     */
    public static DatabaseWrapper open(String path) {
        DatabaseWrapper d = new DatabaseWrapper();
        try {
            d.database = SQLiteDatabase.openOrCreateDatabase(path, null);
            // Write-ahead logging lets reads on other threads proceed while a transaction writes.
            d.database.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d.database == null ? null : d;
    }

    public void beginTransaction() {
        long _startTime = System.currentTimeMillis();
        // Non-exclusive mode takes the write lock but, with write-ahead logging, still lets other
        // connections read.
        this.database.beginTransactionNonExclusive();
    }

    public void close() {
        try {
            if (this.database != null) {
                this.database.close();
                // Clearing the field makes a second close a no-op.
                this.database = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int delete(String table, String whereClause, String[]
        whereArgs) {

        long _startTime = System.currentTimeMillis();
        int count = 0;
        if(this.database instanceof SQLiteDatabase){
            count = SqlExecutor.delete(this.database, table, whereClause, whereArgs);
        }else {
            count = this.database.delete(table, whereClause, whereArgs);
        }
        return count;
    }

    public void endTransaction() {
        long _startTime = System.currentTimeMillis();
        // Commits only if setTransactionSuccessful was called after beginTransaction; otherwise
        // rolls back.
        this.database.endTransaction();
    }

    public void execSQL(String sql) {

        long _startTime = System.currentTimeMillis();
        if(this.database instanceof SQLiteDatabase){
            SqlExecutor.execSQL(this.database, sql);
        }else {
            this.database.execSQL(sql);
        }
    }

    /**
     * Reads the user_version number stored in the database file; setVersion writes it without
     * running any upgrade.
     */
    public int getVersion() {
        return this.database.getVersion();

    }

    /**
     * True while the calling thread holds a transaction begun with beginTransaction.
     */
    public boolean inTransaction() {
        long _startTime = System.currentTimeMillis();
        boolean result = this.database.inTransaction();
        return result;
    }

    public long insert(String table, String nullColumnHack, ContentValues
        values) {
        long _startTime = System.currentTimeMillis();
        long result = 0;
        if(this.database instanceof SQLiteDatabase){
            result = SqlExecutor.insert(this.database, table, nullColumnHack, values);
        }else {
            result = this.database.insert(table, nullColumnHack, values);
        }
        return result;
    }

    /**
     * No GROUP BY, HAVING or LIMIT; queryLimited and queryGroupedLimited add those.
     */
    public Cursor query(String table, String[] columns, String selection, String[]
            selectionArgs, String orderBy) {
        long _startTime = System.currentTimeMillis();
        Cursor cursor = null;
        if(this.database instanceof SQLiteDatabase){
            cursor = SqlExecutor.queryOrdered(this.database, table, columns, selection, selectionArgs, null, null, orderBy);
        }else {
            cursor = this.database.query(table, columns, selection, selectionArgs, null, null, orderBy);
        }
        return cursor;
    }

    public Cursor queryLimited(String table, String[] columns, String selection, String[]
            selectionArgs, String orderBy, String limit) {
        long _startTime = System.currentTimeMillis();
        Cursor cursor = null;
        if(this.database instanceof SQLiteDatabase){
            cursor = SqlExecutor.query(this.database, table, columns, selection, selectionArgs, null, null, orderBy, limit);
        }else {
            cursor = this.database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
        }

        return cursor;
    }

    /**
     * Supports grouping but passes no HAVING clause.
     */
    public Cursor queryGroupedLimited(String table, String[] columns, String selection, String[]
            selectionArgs, String groupBy, String orderBy, String limit) {
        long _startTime = System.currentTimeMillis();
        Cursor cursor = null;
        if(this.database instanceof SQLiteDatabase){
            cursor = SqlExecutor.query(this.database, table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
        }else {
            cursor = this.database.query(table, columns, selection, selectionArgs, groupBy, null, orderBy, limit);
        }

        return cursor;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        long _startTime = System.currentTimeMillis();
        Cursor c = null;
        if(this.database instanceof SQLiteDatabase){
            c = SqlExecutor.rawQuery(this.database, sql, selectionArgs);
        }else {
             c = this.database.rawQuery(sql, selectionArgs);
        }
        return c;
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        long _startTime = System.currentTimeMillis();
        long result = 0;
        if(this.database instanceof SQLiteDatabase){
            result = SqlExecutor.replace(this.database, table, nullColumnHack, values);
        }else {
            result = this.database.replace(table, nullColumnHack, values);
        }

        return result;
    }

    public void setTransactionSuccessful() {
        long _startTime = System.currentTimeMillis();
        this.database.setTransactionSuccessful();
    }

    public void setVersion(int version) {

        this.database.setVersion(version);
    }

    public int update(String table, ContentValues values, String whereClause, String[]
            whereArgs) {
        long _startTime = System.currentTimeMillis();
        int count = 0;
        if(this.database instanceof SQLiteDatabase){
            count = SqlExecutor.update(this.database, table, values, whereClause, whereArgs);
        }else {
            count = this.database.update(table, values, whereClause, whereArgs);
        }

        return count;
    }
}
