/*
 * Stores upload records in one SQLite table and tells registered callbacks when rows change. Each
 * write builds ContentValues and a WHERE clause keyed on _id, upload_id, upload_path or the status
 * column. It sends that through SqlExecutor when the database object is a SQLiteDatabase and
 * through DatabaseManager otherwise, then passes the row count to one of two notify helpers. Each
 * read hands a Cursor to the subclass's toUpload or toUploadList, which rely on fillUpload to map
 * columns. UploadTable supplies the schema and its migration, and the status column holds the
 * integer codes that the methods below write and filter on.
 */
package upload.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import androidx.annotation.Nullable;

import app.common.AppExecutors;
import util.log.Logger2;
import common.util.StringUtils;
import app.database.DatabaseManager;
import app.database.DatabaseObserver;
import app.database.DatabaseSpec;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;
import app.common.lib.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the type that subclasses build from cursors. fillUpload and toContentValues touch only
 * BaseUpload fields, so any extra fields of T are not stored by this class.
 */
@Keep2
public abstract class UploadStorage<T extends BaseUpload> extends DatabaseObserver {

    /**
     * These column names are shared by the schema, the ContentValues mapping and every WHERE
     * clause. Renaming one here changes the SQL for all three, while existing tables keep their
     * old names.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UPLOAD_ID = "upload_id";
    public static final String COLUMN_JOCKEY = "jockey";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_LAST_MODIFY_TIME = "last_modify_time";
    public static final String COLUMN_CURRENT_SIZE = "current_size";
    public static final String COLUMN_UPLOAD_STATUS = "upload_status";
    public static final String COLUMN_UPLOAD_PATH = "upload_path";
    public static final String COLUMN_TIME_OUT = "time_out";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_PLATFORM = "platform";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_PRIORITY = "priority";  // 优先级

    public final DatabaseManager database;   // 数据库
    public String tableName;                 // 表名
    /**
     * Starts empty in the constructor, and addListener keeps equal callbacks out of it.
     */
    public List<Callback> listeners;         // 监听列表

    /**
     * Supplies the table schema: onCreate gives the full layout and onUpgrade patches older
     * tables. Its own tableName must match the storage's tableName for both to address the same
     * table.
     */
    public static class UploadTable implements DatabaseSpec {

        public String tableName = "lz_uploads";

        @Override
        public String getName() {
            return tableName;
        }

        @Override
        public String[] onCreate() {

            // A fresh table already has every column, including priority, so only tables made
            // before the priority migration need the ALTER in onUpgrade.
            return new String[]{
                    "CREATE TABLE IF NOT EXISTS " + tableName +
                            " ( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                            ", " + COLUMN_UPLOAD_ID + " INT" +
                            ", " + COLUMN_JOCKEY + " INT" +
                            ", " + COLUMN_SIZE + " INT" +
                            ", " + COLUMN_CURRENT_SIZE + " INT" +
                            ", " + COLUMN_CREATE_TIME + " INT" +
                            ", " + COLUMN_LAST_MODIFY_TIME + " INT8" +
                            ", " + COLUMN_TIME_OUT + " INT8" +
                            ", " + COLUMN_UPLOAD_STATUS + " INT" +  // 上传状态
                            ", " + COLUMN_UPLOAD_PATH + " TEXT" +   // 上传路径
                            ", " + COLUMN_TYPE + " INT" +
                            ", " + COLUMN_MEDIA_TYPE + " INT" +     // 媒体资源类型
                            ", " + COLUMN_PLATFORM + " INT" +       // 平台
                            ", " + COLUMN_KEY + " TEXT" +           // 上传时的key
                            ", " + COLUMN_TOKEN + " TEXT" +         // 上传时的token
                            ",priority INT" +                       // 优先级
                            ")",
            };
        }

        @Override
        public void onUpgrade(DatabaseManager database, int oldVersion, int newVersion) {
            // The priority column is added only when the upgrade crosses version 81. Going from 80
            // to 81, or from 75 to 90, runs the ALTER; going from 81 to 82 does not.
            if (oldVersion < 81 && newVersion >= 81) {
                addPriorityColumn(database);
            }
        }

        private void addPriorityColumn(DatabaseManager database) {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN priority INT";
            database.execSQL(sql);
        }
    }

    /**
     * Keeps its own reference to the database for the write paths and starts with an empty
     * listener list, so this constructor never leaves the list null.
     */
    public UploadStorage(DatabaseManager database) {
        super(database);
        this.database = database;
        this.tableName = "lz_uploads";
        this.listeners = new ArrayList<>();
    }

    public interface Callback {
        void call();
    }

    /**
     * The equals-based contains check means registering the same callback twice still yields one
     * call per change.
     */
    public void addListener(Callback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    /**
     * Removing a callback that was never registered changes nothing.
     */
    public void removeListener(Callback callback) {
        listeners.remove(callback);
    }

    /**
     * Writes every mapped column except _id, which SQLite assigns. Listeners are notified only
     * when the returned row id is positive, whichever user the row belongs to. toContentValues
     * also stamps lastModifyTime on the passed object.
     */
    public long insertUpload(T upload) {

        long result;
        // Both branches perform the same insert, one through SqlExecutor and one through
        // DatabaseManager, and this split repeats in every write below.
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.insert((SQLiteDatabase) (Object) database, tableName, null, toContentValues(upload));
        } else {
            result = database.insert(tableName, null, toContentValues(upload));
        }

        if (result > 0) {
            if (listeners != null) {
                notifyListeners();
            }
        }

        return result;
    }

    /**
     * Overwrites all mapped columns of the row whose _id equals upload.localId. It returns true
     * only if a row changed and the upload belongs to the current user, so a successful update of
     * another user's row still returns false.
     */
    public boolean replaceUpload(T upload) {
        Logger2.debug("UploadStorage replaceUpload u==%s", upload.toString());
        ContentValues contentValues = toContentValues(upload);
        int result;
        String where = COLUMN_ID + "=" + upload.localId;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, contentValues, where, null);
        } else {
            result = database.update(tableName, contentValues, where, null);
        }
        return notifyUploadChanged(upload, result);
    }

    /**
     * Works like replaceUpload, except that a row whose status is 32 is excluded by the WHERE
     * clause. The update then matches nothing and false is returned.
     */
    public boolean replaceUnfinishedUpload(T upload) {
        ContentValues contentValues = toContentValues(upload);
        int result;
        String where = COLUMN_ID + "=" + upload.localId + " and " + COLUMN_UPLOAD_STATUS + " != 32";
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, contentValues, where, null);
        } else {
            result = database.update(tableName, contentValues, where, null);
        }
        return notifyUploadChanged(upload, result);
    }

    /**
     * Status 2 is written only when the in-memory status is not 0.
     */
    public boolean startUpload(T upload) {

        ContentValues values = new ContentValues();
        if (upload.uploadStatus != 0) {
            values.put(COLUMN_UPLOAD_STATUS, 2);
        }

        String where = COLUMN_ID + " = " + upload.localId;
        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyUploadChanged(upload, result);
    }

    /**
     * A null upload returns false without touching the database. Otherwise status 4 is set on the
     * matching _id, and the return value follows notifyUploadChanged's current-user check.
     */
    public boolean pauseUpload(T u) {
        if (u == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, 4);
        String where = COLUMN_ID + " = " + u.localId;

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }
        Logger2.debug("UploadStorage pauseUpload u=%s，result=%s", u.toString(), result);
        return notifyUploadChanged(u, result);
    }

    /**
     * Besides setting status 8, it stores currentSize, so the row keeps the progress the object
     * had when this was called.
     */
    public boolean failUpload(T u) {
        if (u == null) {
            return false;
        }
        Logger2.debug("UploadStorage pauseUpload u=%s", u.toString());
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, 8);
        values.put(COLUMN_CURRENT_SIZE, u.currentSize);
        String where = COLUMN_ID + " = " + u.localId;

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyUploadChanged(u, result);
    }

    /**
     * Stores currentSize and, unless the in-memory status is 0, sets status 2. Each successful
     * call for the current user posts a new round of listener callbacks.
     */
    public boolean updateProgress(T u) {

        ContentValues values = new ContentValues();
        if (u.uploadStatus != 0) {
            values.put(COLUMN_UPLOAD_STATUS, 2);
        }
        values.put(COLUMN_CURRENT_SIZE, u.currentSize);
        String where = COLUMN_ID + " = " + u.localId;
        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyUploadChanged(u, result);
    }

    /**
     * Like startUpload, it writes a status (here 1) only when the in-memory status is nonzero.
     */
    public boolean markWaiting(T u) {

        ContentValues values = new ContentValues();
        if (u.uploadStatus != 0) {
            values.put(COLUMN_UPLOAD_STATUS, 1);
        }
        
        String where = COLUMN_ID + " = " + u.localId;
        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyUploadChanged(u, result);
    }

    /**
     * The log call comes before the null check, so a null upload is logged and then rejected with
     * false.
     */
    public boolean markChecking(T upload) {
        Logger2.info("LzUploadManager checkUpload u=%s", upload);
        if (upload == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, 64);
        String where = COLUMN_ID + " = " + upload.localId;

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyUploadChanged(upload, result);
    }

    /**
     * Sets status 4 on every row of every user whose status is not 32. Notification depends only
     * on the row count, not on the current user.
     */
    public boolean stopUpload() {
        Logger2.debug("UploadStorage stopUpload ");
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, 4);
        String where = COLUMN_UPLOAD_STATUS + " != 32";

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            result = database.update(tableName, values, where, null);
        }

        return notifyIfRowsAffected(result);
    }

    /**
     * Deletes by local _id. It returns true, and notifies listeners, only when a row was removed.
     */
    public boolean deleteById(long id) {
        String where = COLUMN_ID + " = " + id;

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.delete((SQLiteDatabase) (Object) database, tableName, where, null);
        } else {
            result = database.delete(tableName, where, null);
        }

        return notifyIfRowsAffected(result);
    }

    /**
     * Returns false for an empty path, or when a separate lookup finds no row with that path.
     * Otherwise it deletes every row with that path, not just the one getByPath returned.
     */
    public boolean deleteByPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }

        T upload = getByPath(path);
        if (upload == null) {
            return false;
        }

        // the path is bound as an argument, not spliced into the SQL
        String where = COLUMN_UPLOAD_PATH + " = ?";
        String[] whereArgs = new String[]{path};
        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.delete((SQLiteDatabase) (Object) database, tableName, where, whereArgs);
        } else {
            result = database.delete(tableName, where, whereArgs);
        }

        return notifyIfRowsAffected(result);
    }

    /**
     * upload_id is not declared unique, so this can remove several rows; any count above zero
     * returns true.
     */
    public boolean deleteByUploadId(long uploadId) {
        String where = COLUMN_UPLOAD_ID + " = " + uploadId;

        int result;
        if ((Object) database instanceof SQLiteDatabase) {
            result = SqlExecutor.delete((SQLiteDatabase) (Object) database, tableName, where, null);
        } else {
            result = database.delete(tableName, where, null);
        }

        return notifyIfRowsAffected(result);
    }

    /**
     * The getters below hand their cursor to these methods without closing it, so implementations
     * must close it.
     */
    @Nullable
    public abstract T toUpload(Cursor cursor);

    public abstract List<T> toUploadList(Cursor cursor);

    /**
     * Returns rows of all users except those with status 32, passing _id DESC as the ordering so
     * the newest rows come first.
     */
    public List<T> queryAll() {

        Cursor cursor = database.query(tableName, null, COLUMN_UPLOAD_STATUS + " != 32", null,
                COLUMN_ID + " DESC ");

        return toUploadList(cursor);
    }

    public T getById(long id) {

        Cursor cursor = database.query(tableName, null, COLUMN_ID + " = " + id, null, COLUMN_ID);

        return toUpload(cursor);
    }

    /**
     * The path is bound as an argument. If several rows share it, toUpload receives them ordered
     * by upload_path and converts whichever comes first.
     */
    public T getByPath(String filePath) {
        Cursor cursor = database.query(tableName, null, COLUMN_UPLOAD_PATH + " = ?",
                new String[]{filePath}, COLUMN_UPLOAD_PATH);

        return toUpload(cursor);
    }

    /**
     * Ordered by _id, so when upload_id values repeat, the lowest _id is the row converted.
     */
    public T getByUploadId(long uploadId) {

        Cursor cursor = database.query(tableName, null, COLUMN_UPLOAD_ID + " = " + uploadId, null, COLUMN_ID);

        return toUpload(cursor);
    }

    /**
     * Counts rows for the given jockey plus rows with jockey 0, excluding status 32. For jockey 7,
     * a table with jockeys 7, 0 and 9 counts the first two. A null cursor or a failing count
     * yields 0.
     */
    public int countByJockey(long jockey) {
        String where = "(" + COLUMN_JOCKEY + " = " + jockey + " OR " + COLUMN_JOCKEY + " = " + 0
         +  ")" + " and " + COLUMN_UPLOAD_STATUS + " != 32";
        Cursor cursor = database.query(tableName, null, where, null, COLUMN_ID + " DESC ");
        if (cursor != null) {
            try {
                return cursor.getCount();
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Uses the same filter as countByJockey but returns the rows as objects, newest _id first.
     */
    public List<T> queryByJockey(long jockey) {

        String where = "(" + COLUMN_JOCKEY + " = " + jockey + " OR " + COLUMN_JOCKEY + " = " + 0
                +  ")" + " and " + COLUMN_UPLOAD_STATUS + " != 32";

        Cursor cursor = database.query(tableName, null, where, null, COLUMN_ID + " DESC ");

        return toUploadList(cursor);
    }

    /**
     * Selects the same rows as queryByJockey but returns an open cursor, which the caller must
     * close.
     */
    public Cursor cursorByJockey(long jockey) {

        String where = "(" + COLUMN_JOCKEY + " = " + 0 + " or " + COLUMN_JOCKEY + " = " + jockey + ")" + " and "
                + COLUMN_UPLOAD_STATUS + " != 32";

        return database.query(tableName, null, where, null, COLUMN_ID + " DESC ");
    }

    /**
     * Changes status 2 and 1 to 4 on all rows. Unlike the other writers, it returns nothing and
     * does not notify listeners.
     */
    public void resetPausedStatus() {
        Logger2.debug("UploadStorage initPauseStatus ");
        ContentValues values = new ContentValues();
        values.put(COLUMN_UPLOAD_STATUS, 4);
        String where = COLUMN_UPLOAD_STATUS + " = 2"
                + " or " + COLUMN_UPLOAD_STATUS + " = 1";

        if ((Object) database instanceof SQLiteDatabase) {
            SqlExecutor.update((SQLiteDatabase) (Object) database, tableName, values, where, null);
        } else {
            database.update(tableName, values, where, null);
        }
    }

    /**
     * Expects the cursor to be on a row already and looks up each of the sixteen columns by name;
     * every query here selects all columns. size, currentSize, createTime and the int fields use
     * getInt, while ids, times and platform use getLong.
     */
    public void fillUpload(T upload, Cursor cursor) {

        upload.localId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        upload.uploadId = cursor.getLong(cursor.getColumnIndex(COLUMN_UPLOAD_ID));
        upload.jockey = cursor.getLong(cursor.getColumnIndex(COLUMN_JOCKEY));
        upload.size = cursor.getInt(cursor.getColumnIndex(COLUMN_SIZE));
        upload.currentSize = cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_SIZE));
        upload.createTime = cursor.getInt(cursor.getColumnIndex(COLUMN_CREATE_TIME));
        upload.lastModifyTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFY_TIME));
        upload.timeout = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME_OUT));
        upload.uploadStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_UPLOAD_STATUS));
        upload.uploadPath = cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_PATH));
        upload.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        upload.mediaType = cursor.getInt(cursor.getColumnIndex(COLUMN_MEDIA_TYPE));
        upload.platform = cursor.getLong(cursor.getColumnIndex(COLUMN_PLATFORM));
        upload.key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
        upload.token = cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN));
        upload.priority = cursor.getInt(cursor.getColumnIndex(COLUMN_PRIORITY));
    }

    /**
     * Maps every column but _id, so the same values serve both insert and full-row update. As a
     * side effect, it sets lastModifyTime on the caller's object to the current time before
     * copying it.
     */
    public ContentValues toContentValues(T upload) {
        ContentValues values = new ContentValues();

        values.put(UploadStorage.COLUMN_UPLOAD_ID, upload.uploadId);
        values.put(UploadStorage.COLUMN_JOCKEY, upload.jockey);
        values.put(UploadStorage.COLUMN_CREATE_TIME, upload.createTime);
        values.put(UploadStorage.COLUMN_SIZE, upload.size);
        values.put(UploadStorage.COLUMN_CURRENT_SIZE, upload.currentSize);
        upload.lastModifyTime = System.currentTimeMillis();
        values.put(UploadStorage.COLUMN_LAST_MODIFY_TIME, upload.lastModifyTime);
        values.put(UploadStorage.COLUMN_UPLOAD_STATUS, upload.uploadStatus);
        values.put(UploadStorage.COLUMN_UPLOAD_PATH, upload.uploadPath);
        values.put(UploadStorage.COLUMN_TIME_OUT, upload.timeout);
        values.put(UploadStorage.COLUMN_TYPE, upload.type);
        values.put(UploadStorage.COLUMN_MEDIA_TYPE, upload.mediaType);
        values.put(UploadStorage.COLUMN_PLATFORM, upload.platform);
        values.put(UploadStorage.COLUMN_KEY, upload.key);
        values.put(UploadStorage.COLUMN_TOKEN, upload.token);
        values.put(UploadStorage.COLUMN_PRIORITY, upload.priority);

        return values;
    }

    // only changes to the current user's uploads notify the listeners
    private boolean notifyUploadChanged(T upload, int result) {
        // For example, result 1 with upload.jockey 5 while getUserId returns 9 gives false and no
        // callbacks, even though the row was written.
        if (result > 0 && upload.jockey == UploadManager.getUserId()) {
            if (listeners != null) {
                notifyListeners();
            }
            return true;
        }
        return false;
    }

    /**
     * Used for bulk status changes and deletes where no single upload is at hand, so there is no
     * user filter.
     */
    private boolean notifyIfRowsAffected(int result) {
        if (result > 0) {
            if (listeners != null) {
                notifyListeners();
            }
            return true;
        }
        return false;
    }

    /**
     * Each callback is posted separately on AppExecutors.handler with a 200 ms delay, so listeners
     * run later on that handler. Several changes within the delay each produce their own call
     * rather than one merged call.
     */
    public void notifyListeners() {
        if (listeners != null && listeners.size() > 0) {
            for (final Callback callback : listeners) {
                AppExecutors.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call();
                        }
                    }
                }, 200);
            }
        }
    }
}
