/*
 * Keeps string values under string keys in the share table, one row per key. The instance from
 * getInstance holds a DatabaseManager, and put, save, insert, remove, get and getValues build
 * their SQL or ContentValues against it. Each call goes through SqlExecutor when the manager
 * object is also an SQLiteDatabase, and otherwise calls the manager directly. KeyValueTable is the
 * schema spec that creates the table and, when an upgrade crosses version 69, adds a unique index
 * on key.
 */
package app.keyvalue;

import app.sdk.util.Keep2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import util.log.Logger2;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

import java.util.ArrayList;
import java.util.List;

@Keep2
public class KeyValueStore {

    /**
     * Table name shared by every query here and returned by KeyValueTable.getName.
     */
    public static final String SHARE_TABLE = "share";

    public static final String KEY_COLUMN = "key";
    public static final String VALUE_COLUMN = "value";

    public static final String LIVE_BG_MUSIC_POSITION = "live_bg_music_position";
    public static final String LIVE_BG_MUSIC_IS_PLAY = "live_bg_music_is_play";
    public static final String LIVE_BG_MUSIC_VOLUME = "live_bg_music_volume";
    public static final String LIVE_BG_MUSIC = "live_bg_music";
    public static final String LIVE_BG_MUSIC_INFO = "live_bg_music_info";
    public static final String LIVE_CALL_AUTO_REFRESH_TIME = "live_call_auto_refresh_time";
    public static final String IMAGE_DIALOG_NEVER_REMIND = "image_dialog_nerver_remind";//下次不再提示查看原图选项
    public static final String LIVE_PLAY_DURATION = "live_play_duration";
    public static final String LIVE_PLAY_DURATION_LIVE_ID = "live_play_duration_liveid";
    public static final String CDN_DNS_HOST_ARRAY = "cdndns_host_array";

    /**
     * Every read and write below goes through the manager captured here from
     * DatabaseManager.getInstance().
     */
    public KeyValueStore() {
        this.database = DatabaseManager.getInstance();
    }

    public static KeyValueStore getInstance() {
        return StoreHolder.getInstance();
    }

    /**
     * INSTANCE is built when StoreHolder is first initialized, and the JVM runs that
     * initialization once, so concurrent first calls get one object.
     */
    public static class StoreHolder {
        public static final KeyValueStore INSTANCE = new KeyValueStore();

        public static KeyValueStore getInstance() {
            return INSTANCE;
        }
    }

    public DatabaseManager database;

    public static class KeyValueTable implements DatabaseSpec {
        //执行建表语句
        @Override
        public String[] onCreate() {
            // UNIQUE on key is what lets insert's replace overwrite the existing row for a key
            // instead of adding a second one.
            String createSql = "CREATE TABLE IF NOT EXISTS share( key TEXT UNIQUE ,value TEXT )";
            return new String[]{createSql};
        }

        private void addUniqueKey(DatabaseManager db) {
            String sql = "ALTER TABLE shareADD UNIQUE KEY ：key"; //MySql
            String sql1 = "CREATE UNIQUE INDEX key ON share( key)"; //Sql
            Logger2.logAlways(sql);
            db.execSQL(sql1);
        }

        //获取表名
        @Override
        public String getName() {
            return SHARE_TABLE;
        }

        //执行升级语句
        @Override
        public void onUpgrade(DatabaseManager db, int oldV, int newV) {
            //跨过版本 69 时为 key 建唯一索引
            if (oldV < 69 && newV >= 69) {
                addUniqueKey(db);
            }
        }
    }

    /**
     * Null input is ignored; the row is written by insert, so put, save and insert all end in the
     * same replace.
     */
    public void put(KeyValue keyValue) {
        if (keyValue == null)
            return;

        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, keyValue.key);
        values.put(VALUE_COLUMN, keyValue.value);
        insert(keyValue);
    }

    public void save(KeyValue keyValue) {
        this.put(keyValue);
    }

    public void remove(String key) {
        // sqlEscapeString quotes the key so quotes inside it cannot end the literal;
        // String.valueOf turns a null key into the text null, so remove(null) deletes a row whose
        // key is the string "null".
        String whereClause = KEY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(key));
        // When the manager object is also an SQLiteDatabase the call goes through SqlExecutor,
        // otherwise through the manager's own method; get, getValues and insert branch the same
        // way.
        if (!((Object) database instanceof SQLiteDatabase))
            database.delete(SHARE_TABLE, whereClause, null);
        else
            SqlExecutor.withDelete((SQLiteDatabase) (Object) database, SHARE_TABLE, whereClause, null);

    }

    /**
     * Returns the first row for the key, or null when there is no row, the cursor is null or
     * reading it throws; the finally block closes the cursor even on the early return.
     */
    public KeyValue get(String key) {
        String sql = "SELECT * FROM " + SHARE_TABLE + " WHERE " + KEY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(key));

        KeyValue keyValue = null;

        Cursor cursor = null;

        if (!((Object) database instanceof SQLiteDatabase))
            cursor = database.rawQuery(sql, null);
        else
            cursor = SqlExecutor.withRawQuery((SQLiteDatabase) (Object) database, sql, null);

        if (cursor != null) {
            try {
                if (!cursor.moveToFirst())
                    return null;

                keyValue = new KeyValue();

                keyValue.key = cursor.getString(cursor.getColumnIndex(KEY_COLUMN));
                keyValue.value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            } catch (Exception e) {
                Logger2.error(e);
                keyValue = null;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return keyValue;
    }

    /**
     * Collects the value column of every row with the key, in cursor order, so with the unique key
     * it has at most one element. No match or a null cursor gives an empty list, and an error
     * mid-loop keeps what was read before it.
     */
    public List<String> getValues(String key) {
        List<String> values = new ArrayList<>();

        String sql = "SELECT * FROM " + SHARE_TABLE + " WHERE " + KEY_COLUMN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(key));
        Cursor cursor = null;

        if (!((Object) database instanceof SQLiteDatabase))
            cursor = database.rawQuery(sql, null);
        else
            cursor = SqlExecutor.withRawQuery((SQLiteDatabase) (Object) database, sql, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                    values.add(value);
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return values;
    }

    public void insert(KeyValue keyValue) {
        if (keyValue == null)
            return;

        ContentValues values = new ContentValues();
        values.put(KEY_COLUMN, keyValue.key);
        values.put(VALUE_COLUMN, keyValue.value);

        // Replace removes a conflicting row and inserts the new one: putting a/1 then a/2 leaves
        // the single row a/2. A null value is stored as SQL NULL.
        if (!((Object) database instanceof SQLiteDatabase))
            database.replace(SHARE_TABLE, null, values);
        else
            SqlExecutor.withReplace((SQLiteDatabase) (Object) database, SHARE_TABLE, null, values);

    }
}
