/*
 * Keeps two flags per red packet in a local SQLite table keyed by red packet id: a show flag taken
 * from an incoming image dialog, and a cancel flag that callers set later. Both read methods fall
 * back to true when no row exists or the read fails, so an unknown id behaves like one with both
 * flags set. saveImageDialog writes only while the cancel flag still reads true.
 * updateCancelNeverRemind changes only rows that already exist, so a row has to be saved before
 * its cancel flag can be set to 0.
 */
package app.live.comment.cache;

import util.log.Logger2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

@Keep2
public class RedPacketRemindCache {

    public static final String TABLE_NAME = "live_red_packet";

    public static final String COLUMN_RED_PACKET_ID = "red_packet_id";
    public static final String COLUMN_SHOW_NEVER_REMIND = "show_never_remind";
    public static final String COLUMN_CANCEL_NEVER_REMIND = "cancel_never_remind";

    public DatabaseManager database;

    /**
     * The instance lives in a nested holder class, so it is created when getInstance first touches
     * that class; the public constructor still allows other instances.
     */
    public static RedPacketRemindCache getInstance() {
        return RedPacketCacheHolder.INSTANCE;
    }

    public static class RedPacketCacheHolder {
        public static final RedPacketRemindCache INSTANCE = new RedPacketRemindCache();
    }

    public static class RedPacketTable implements DatabaseSpec {

        @Override
        public String[] onCreate() {
            // red_packet_id is the primary key, so each id has at most one row, and both flag
            // columns default to 1 when an insert leaves them out.
            return new String[]{
                    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                            " ( " + COLUMN_RED_PACKET_ID + " INTEGER PRIMARY KEY, " +
                            COLUMN_SHOW_NEVER_REMIND + " INT8 DEFAULT 1," +
                            COLUMN_CANCEL_NEVER_REMIND + " INT8 DEFAULT 1)"
            };
        }

        /**
         * Does nothing on a version change; the table only ever comes from the IF NOT EXISTS
         * statement.
         */
        @Override
        public void onUpgrade(DatabaseManager database, int oldVersion, int newVersion) {

        }

        @Override
        public String getName() {
            return TABLE_NAME;
        }
    }


    public RedPacketRemindCache() {
        database = DatabaseManager.getInstance();
    }

    /**
     * 保存红包的“不再提示”标识
     */
    public void saveImageDialog(LZModelsPtlbuf.imageDialog dialog) {

        // Example: if the stored cancel_never_remind is 0, isCancelNeverRemind returns false and
        // nothing is written; with no row it returns true and a row is written.
        if (dialog == null || !isCancelNeverRemind(dialog.getId()))
            return;//当该弹窗已经被设置成withoutRemind, 则直接作罢~

        ContentValues values = new ContentValues();
        // The values leave out cancel_never_remind, so a newly inserted row gets that column's
        // default of 1.
        values.put(COLUMN_RED_PACKET_ID, dialog.getId());
        values.put(COLUMN_SHOW_NEVER_REMIND, dialog.getShowNeverRemind() ? 1 : 0);
        // The write goes through SqlExecutor when the held object is an SQLiteDatabase and through
        // the DatabaseManager call otherwise; every write below branches the same way.
        if ((Object) database instanceof SQLiteDatabase) {
            SqlExecutor.replace((SQLiteDatabase) (Object) database, TABLE_NAME, null, values);
        } else {
            database.replace(TABLE_NAME, null, values);
        }
    }

    /**
     * 是否显示不再提示
     */
    public boolean isShowNeverRemind(long redPacketId) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_SHOW_NEVER_REMIND}, COLUMN_RED_PACKET_ID + " = " + redPacketId, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW_NEVER_REMIND)) > 0;
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when there is no row or the read threw, so an unknown id yields true.
        return true;
    }


    /**
     * 是否勾选了“不再提示”的选项
     */
    public boolean isCancelNeverRemind(long redPacketId) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_CANCEL_NEVER_REMIND}, COLUMN_RED_PACKET_ID + " = " + redPacketId, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(COLUMN_CANCEL_NEVER_REMIND)) > 0;
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * 设置为下次不再提示
     */
    public void updateCancelNeverRemind(long redPacketId, boolean isNextRemind) {
        ContentValues values = new ContentValues();
        // Only existing rows match the where clause, so for an id that was never saved nothing
        // changes and isCancelNeverRemind keeps returning true.
        values.put(COLUMN_CANCEL_NEVER_REMIND, isNextRemind ? 1 : 0);

        if ((Object) database instanceof SQLiteDatabase) {
            SqlExecutor.update((SQLiteDatabase) (Object) database, TABLE_NAME, values, COLUMN_RED_PACKET_ID + " = " + redPacketId, null);
        } else {
            database.update(TABLE_NAME, values, COLUMN_RED_PACKET_ID + " = " + redPacketId, null);
        }
    }
}
