/*
 * Keeps typed per-user session values keyed by an int id behind the SessionCache interface. With a
 * DatabaseManager, DbSessionCache stores each value as a type code plus its text in the session
 * table under (uid, id), with a map in front that reads fill and writes refresh; put and getValue
 * use the uid from setUid, while load takes a uid argument. With a file path, FileSessionCache
 * keeps one Java-serialized map for all users and rewrites the file on each put. SessionTable
 * creates the table and blanks id 13 on some upgrades.
 */
package app.session.store;

import app.sdk.util.Keep2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.log.Logger2;
import app.database.DatabaseManager;
import app.database.DatabaseObserver;
import app.database.DatabaseSpec;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionStore extends DatabaseObserver {

    @Keep2
    public static class SessionTable implements DatabaseSpec {
        //执行建表语句
        @Override
        public String[] onCreate() {
            // Column order uid, id, type, value matters because DbSessionCache reads type and
            // value at positions 2 and 3; the (uid, id) key makes each put's replace overwrite
            // that user's earlier value.
            String createSql = "CREATE TABLE IF NOT EXISTS session ( uid INTEGER , id INTEGER, type INT, value TEXT ," +
                    "PRIMARY KEY( uid , id ))";
            return new String[]{createSql};
        }

        //获取表名
        @Override
        public String getName() {
            return TABLE_NAME;
        }

        //执行升级语句
        @Override
        public void onUpgrade(DatabaseManager db, int oldV, int newV) {
            // Old versions 1 to 17 change nothing; any other old version, including 0 or 18 and
            // up, reaches default. Only value is blanked and type stays, so an id 13 row of type 1
            // then reads back as null because parsing "" fails.
            switch (oldV) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    break;
                default:
                    //清空 id = 13 的值
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("value", "");
                    if (!((Object) db instanceof SQLiteDatabase))
                        db.update(TABLE_NAME, contentValues, "id = 13", null);
                    else
                        SqlExecutor.withUpdate((SQLiteDatabase) (Object) db, TABLE_NAME, contentValues, "id = 13", null);

                    break;
            }
        }
    }


    public static final String TABLE_NAME = "session";

    /**
     * 0 未初始化
     */
    public long uid;

    /**
     * Set only by the DatabaseManager constructor; with the file-path constructor it stays null
     * and no table is used.
     */
    public DatabaseManager db;

    public SessionCache cache;

    public SessionStore(String cachePath) {
        super(null);
        cache = new FileSessionCache(cachePath);
    }

    public SessionStore(DatabaseManager db) {
        super(db);
        this.db = db;
        cache = new DbSessionCache();
    }

    public synchronized long getUid() {
        return uid;
    }

    public SessionCache getCache() {
        return cache;
    }

    /**
     * 0 means no user yet; DbSessionCache's put and getValue throw while uid is 0, so setUid must
     * run first.
     */
    public boolean hasUid() {
        return uid != 0;
    }

    public synchronized void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * type -1 means no usable value: the default when no row exists, or when put got a class
     * outside the six codes; reads turn it into null.
     */
    public static class CachedValue {
        public int type = -1;   //值类型
        public String value;    //值
    }

    public interface SessionCache {
        <T> void put(int key, T value);

        <T> T load(long uid, int key);

        <T> T getValue(int key);
    }

    /**
     * Inner class, so each call reads the enclosing store's current uid and db; its methods lock
     * on this cache object, not on the store.
     */
    @Keep2
    public class DbSessionCache implements SessionCache {

        // keyed by "uid:key", so each user's values stay apart
        public Map<String, CachedValue> cache = new ConcurrentHashMap<>();


        // synchronized: a read that misses the map fills it from the table, so it must not fall
        // between a write's change to the map and its change to the row
        @Override
        public synchronized <T> void put(int key, T value) {
            if (uid == 0) throw new RuntimeException("uid not set yet!");

            // The entry is dropped first so that a null value, which only deletes the row, leaves
            // no stale entry behind.
            cache.remove(uid + ":" + key);
            if (value != null) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("id", key);
                // Codes 1 to 6 (Integer, Long, String, Boolean, Float, Double) are what parseValue
                // reads back; put(5, true) stores type 4 and text "true", which becomes true
                // again.
                if (value instanceof Integer) {
                    values.put("type", 1);
                } else if (value instanceof Long) {
                    values.put("type", 2);
                } else if (value instanceof String) {
                    values.put("type", 3);
                } else if (value instanceof Boolean) {
                    values.put("type", 4);
                } else if (value instanceof Float) {
                    values.put("type", 5);
                } else if (value instanceof Double) {
                    values.put("type", 6);
                }

                CachedValue v = new CachedValue();
                // For any other class no type is set, so v.type is -1: the map holds an entry that
                // reads back as null, and the else branch below only logs instead of writing a
                // row.
                v.type = values.containsKey("type") ? values.getAsInteger("type") : -1;
                v.value = value.toString();

                cache.put(uid + ":" + key, v);

                values.put("value", value.toString());

                if (values.get("type") != null) {
                    if (!((Object) db instanceof SQLiteDatabase))
                        db.replace(TABLE_NAME, "id", values);
                    else
                        SqlExecutor.withReplace((SQLiteDatabase) (Object) db, TABLE_NAME, "id", values);
                } else {
                    Logger2.debug("unresolve failed, unknown type=%s", value.getClass());
                }

            } else {
                // A null value deletes the row; later reads find nothing, cache nothing and return
                // null.
                String whereClause = "uid=" + uid + " AND id=" + key;

                if (!((Object) db instanceof SQLiteDatabase))
                    db.delete(TABLE_NAME, whereClause, null);
                else
                    SqlExecutor.withDelete((SQLiteDatabase) (Object) db, TABLE_NAME, whereClause, null);


            }
        }

        /**
         * Turns a type code and text back into a boxed value; a failed parse or unknown code gives
         * null, e.g. type 1 with "12a". Boolean.valueOf never throws and yields false for any text
         * other than true, ignoring case.
         */
        private Object parseValue(int type, String value) {
            Object result = null;
            switch (type) {
                case 1:
                    try {
                        result = Integer.valueOf(value);
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        result = Long.valueOf(value);
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        result = value;
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        result = Boolean.valueOf(value);
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        result = Float.valueOf(value);
                    } catch (Exception e) {
                    }
                    break;
                case 6:
                    try {
                        result = Double.valueOf(value);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public synchronized <T> T load(long uId, int key) {
            // Same lookup as getValue but for the given uId, so it can read another user's values;
            // 0 is rejected.
            if (uId == 0) throw new RuntimeException("uId must be > 0!");

            CachedValue cachedValue = cache.get(uId + ":" + key);
            Object result = null;

            // On a map miss the row is queried and only a found row is cached, so a missing id is
            // queried again on each call; a query error or null cursor is logged and yields null.
            if (cachedValue == null) {
                cachedValue = new CachedValue();
                String whereClause = "uid=" + uId + " AND id=" + key;
                Cursor cursor = null;
                try {
                    cursor = db.query(TABLE_NAME, null, whereClause, null, null);
                    if (cursor.moveToFirst()) {
                        cachedValue.type = cursor.getInt(2);
                        cachedValue.value = cursor.getString(3);

                        cache.put(uId + ":" + key, cachedValue);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }

            if (cachedValue.type != -1) {
                result = parseValue(cachedValue.type, cachedValue.value);
            }

            return (T) result;
        }

        @Override
        public synchronized <T> T getValue(int key) {
            if (uid == 0) throw new RuntimeException("uid not set yet!");


            CachedValue cachedValue = cache.get(uid + ":" + key);
            Object result = null;

            if (cachedValue == null) {
                cachedValue = new CachedValue();
                String whereClause = "uid=" + uid + " AND id=" + key;
                Cursor cursor = null;
                try {
                    cursor = db.query(TABLE_NAME, null, whereClause, null, null);
                    if (cursor.moveToFirst()) {
                        cachedValue.type = cursor.getInt(2);
                        cachedValue.value = cursor.getString(3);

                        cache.put(uid + ":" + key, cachedValue);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }

            if (cachedValue.type != -1) {
                result = parseValue(cachedValue.type, cachedValue.value);
            }

            return (T) result;
        }
    }

    /**
     * Holds no uid: one map for all users, mirrored to a file of Java-serialized data.
     */
    public static class FileSessionCache implements SessionCache {
        public String filePath;

        public Map<Integer, Object> cache = new ConcurrentHashMap<>();

        public FileSessionCache(String filePath) {
            this.filePath = filePath;

            File file = new File(filePath);
            // A missing or empty file starts an empty map; a read or cast failure is printed and
            // also leaves the map empty.
            if (file.exists() && file.length() != 0) {
                try (FileInputStream fileInputStream = new FileInputStream(file);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {

                    cache.putAll((Map<Integer, Object>) objectInputStream.readObject());
                    objectInputStream.close();
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public <T> void put(int key, T value) {
            // ConcurrentHashMap rejects null values, so put(key, null) throws NullPointerException
            // before the file is touched, unlike DbSessionCache where null deletes.
            cache.put(key, value);
            // The lock keeps concurrent puts from writing the file at once; append false truncates
            // it so it holds only the current map.
            synchronized (this) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(filePath, false);
                     ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                    objectOutputStream.writeObject(cache);
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public <T> T load(long uId, int key) {
            // uId is ignored; lookups use the key alone.
            return (T) cache.get(key);
        }

        @Override
        public <T> T getValue(int key) {
            return (T) cache.get(key);
        }
    }
}
