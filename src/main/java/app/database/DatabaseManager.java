/*
 * Wraps one open database handle behind the DatabaseAccess operations. Each call goes to
 * SqlExecutor when the handle is an SQLiteDatabase, and to the DatabaseWrapper's own method
 * otherwise. Every data call catches and logs exceptions and returns a fallback value instead: -1,
 * false, or an empty placeholder cursor. Transactions are guarded by a single integer ticket:
 * beginTransaction hands it out and pauses registered observers, and setTransactionSuccessful and
 * endTransaction act only when given that same ticket, after which observers resume. openDatabase
 * closes any previous handle, then creates or upgrades tables from the given specs inside one such
 * transaction.
 */
package app.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import sdk.platform.AppContext;
import sdk.platform.base.util.common.Clock;
import util.log.Logger2;
import app.UpgradeFlags;
import app.database.monitor.QueryMonitor;
import app.session.store.LoginManager;
import app.prefs.PreferenceProvider;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

@Keep2
public class DatabaseManager implements DatabaseAccess {

    /**
     * Preference key that migrateSettings resets to false on every version upgrade.
     */
    public static final String PLAY_SETTING_TIP = "play_setting_tip";
    public static volatile DatabaseManager sInstance;
    /**
     * Built once at class load from the application files directory; openDatabase deletes this
     * file when moving to a higher version.
     */
    public static final String CONFIG_PATH = AppContext.get().getFilesDir() + "/app.cfg";
    /**
     * Null until openDatabase opens a handle, and null again after close; each operation checks it
     * and returns its failure value while it is null.
     */
    public DatabaseWrapper database;
    /**
     * Zero means no transaction is open; otherwise it holds the value returned by
     * beginTransaction, which must be passed back to setTransactionSuccessful and endTransaction.
     */
    public int transactionTicket;
    /**
     * Fetched lazily by migrateSettings on first use.
     */
    public SharedPreferences preferences;

    /**
     * 这里处理了监听数据库更新的观察者
     */
    public HashSet<DatabaseObserver> listeners = new HashSet<DatabaseObserver>();

    /**
     * Returns "" for null or empty input; otherwise sqlEscapeString wraps the value in single
     * quotes and doubles any inner quote, so it's becomes 'it''s'.
     */
    public static String escape(String s) {
        return isEmpty(s) ? "" : DatabaseUtils.sqlEscapeString(s);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns a separate instance, not the one getInstance shares, with its own handle, ticket and
     * observer set.
     */
    public static DatabaseManager create() {
        return new DatabaseManager();
    }

    /**
     * Called only on the upgrade path. The thresholds are cumulative: an old version of 30 sets
     * both the V32 and V33 flags, 33 sets only V33, and 34 or later sets neither; the play setting
     * tip flag is cleared in every case. The version parameter is not read.
     */
    private void migrateSettings(int oldVersion, int version) {
        if (oldVersion <= 32) {
            UpgradeFlags.setV32Upgraded(true);
        }

        if (oldVersion <= 33) {
            UpgradeFlags.setV33Upgraded(true);
        }

        if (preferences == null) {
            preferences = PreferenceProvider.getPreferences("com.dorvinia.lizhifm.c.c", 0);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no result is checked.
        preferences.edit().putBoolean(PLAY_SETTING_TIP, false).apply();
    }

    public static boolean isEmpty(String value) {
        return (value == null || value.length() <= 0);
    }

    /**
     * Runs once a transaction has started, so observers hold their notifications until
     * resumeListeners runs from endTransaction or close.
     */
    private void pauseListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((DatabaseObserver)iterator.next()).pause();
        }
    }

    private void resumeListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ((DatabaseObserver)iterator.next()).resume();
        }
    }

    @Override
    public int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // -1 is returned both when no handle is open and when the update throws.
        int update = -1;
        try {
            if (this.database != null) {
                // Casting through Object lets the compiler accept the instanceof test against
                // SQLiteDatabase; a real SQLiteDatabase goes to SqlExecutor, anything else to the
                // wrapper's own update.
                update = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.update(table, contentValues, whereClause, whereArgs)
                        : SqlExecutor.update((SQLiteDatabase) (Object) this.database, table, contentValues, whereClause, whereArgs);
            }
        }
        catch (Exception e) {
            Logger2.logError(e, "update Error :");
        }
        return update;
    }

    @Override
    public Cursor queryGrouped(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having) {
        // Placeholder returned when no handle is open or the query fails. It has one column named
        // by the empty string and no rows (the 1 is only the initial capacity), so callers can
        // still iterate and close it.
        Cursor cursor = new MatrixCursor(new String[]{""}, 1);
        try {
            if (this.database != null) {
                // Unlike rawQuery and the seven-argument query, this always uses the wrapper's
                // queryLimited, with no SqlExecutor branch.
                cursor = this.database.queryLimited(table, columns, selection, selectionArgs, groupBy, having);
                // Only a query that returned is recorded; failures are logged instead, and the
                // placeholder is not recorded.
                QueryMonitor.getInstance().record(table, cursor);
            }
        }
        catch (Exception e) {
            Logger2.logError(e);
            // A fresh placeholder replaces any cursor that was assigned before the exception.
            cursor = new MatrixCursor(new String[]{""}, 1);
        }
        return cursor;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = new MatrixCursor(new String[]{""}, 1);
        try {
            if (this.database != null) {
                cursor = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.rawQuery(sql, selectionArgs)
                        : SqlExecutor.rawQuery((SQLiteDatabase) (Object) this.database, sql, selectionArgs);
                // Here the monitor is keyed by the SQL text itself rather than by a table name.
                QueryMonitor.getInstance().record(sql, cursor);
            }
        }
        catch (Exception e) {
            Logger2.logError(e);
            cursor = new MatrixCursor(new String[]{""}, 1);
        }
        return cursor;
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = new MatrixCursor(new String[]{""}, 1);
        try {
            if (this.database != null) {
                cursor = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.queryGroupedLimited(table, columns, selection, selectionArgs, groupBy, having, orderBy)
                        : SqlExecutor.queryOrdered((SQLiteDatabase) (Object) this.database, table, columns, selection, selectionArgs, groupBy, having, orderBy);
                QueryMonitor.getInstance().record(table, cursor);
            }
        }
        catch (Exception e) {
            Logger2.logError(e);
            cursor = new MatrixCursor(new String[]{""}, 1);
        }
        return cursor;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        int delete = -1;
        try {
            if (this.database != null) {
                delete = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.delete(table, whereClause, whereArgs)
                        : SqlExecutor.delete((SQLiteDatabase) (Object) this.database, table, whereClause, whereArgs);
            }
        }
        catch (Exception e) {
            Logger2.logError(e, "delete Error :");
        }
        return delete;
    }

    @Override
    public boolean execSQL(String sql) {
        // Becomes true only once the statement ran without throwing; a null handle also gives
        // false.
        boolean isSuccess = false;
        try {
            if (this.database != null) {
                if (!((Object) this.database instanceof SQLiteDatabase)) {
                    this.database.execSQL(sql);
                } else {
                    SqlExecutor.execSQL((SQLiteDatabase) (Object) this.database, sql);
                }
                isSuccess = true;
            }
        }
        catch (Exception e) {
            Logger2.logError(e, "execSQL Error :");
        }
        return isSuccess;
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues contentValues) {
        long insert = -1;
        try {
            if (this.database != null) {
                insert = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.insert(table, nullColumnHack, contentValues)
                        : SqlExecutor.insert((SQLiteDatabase) (Object) this.database, table, nullColumnHack, contentValues);
            }
        }
        catch (Exception e) {
            Logger2.logError(e, "insert Error :");
        }
        return insert;
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues contentValues) {
        long replace = -1;
        try {
            if (this.database != null) {
                replace = !((Object) this.database instanceof SQLiteDatabase)
                        ? this.database.replace(table, nullColumnHack,contentValues)
                        : SqlExecutor.replace((SQLiteDatabase) (Object) this.database, table, nullColumnHack, contentValues);
            }
        }
        catch (Exception e) {
            Logger2.logError(e, "replace Error :");
        }
        return replace;
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy) {
        Cursor cursor = new MatrixCursor(new String[]{""}, 1);
        try {
            if (this.database != null) {
                // Like queryGrouped, this always goes through the wrapper, with no SqlExecutor
                // branch.
                cursor = this.database.query(table, columns, selection, selectionArgs, groupBy);
                QueryMonitor.getInstance().record(table, cursor);
            }
        }
        catch (Exception e) {
            Logger2.logError(e);
            cursor = new MatrixCursor(new String[]{""}, 1);
        }
        return cursor;
    }

    /**
     * Backed by a HashSet, so registering the same observer twice keeps only one entry.
     */
    public void registerListener(DatabaseObserver listener) {
        this.listeners.add(listener);
    }

    public int beginTransaction() {
        return beginTransaction(DatabaseManager.class, "");
    }

    /**
     * Only one transaction may be open at a time: if a ticket is already outstanding or there is
     * no handle, it returns -1 without touching the database. The monitor is told of the attempt
     * before that check, so refused calls are still recorded.
     */
    public int beginTransaction(Class cls, String tag) {
        QueryMonitor.getInstance().onBeginTransaction(cls, tag);
        if (this.transactionTicket != 0 || this.database == null) {
            Logger2.logInfo("ERROR beginTransaction transaction Ticket: %d", this.transactionTicket);
            return -1;
        } else {
            try {
                this.database.beginTransaction();
                // The cast binds before the shift: the clock value is cut to an int, then shifted
                // right without sign by one. This keeps the ticket between 0 and 2147483647 and so
                // apart from the -1 failure value; for example, an int of -2 becomes 2147483647.
                this.transactionTicket = (int)Clock.now() >>> 1;
                Logger2.logInfo("beginTransaction succ ticket:%d", this.transactionTicket);
                // Observers are paused only after the transaction has actually begun.
                this.pauseListeners();
                return this.transactionTicket;
            } catch (Exception e) {
                Logger2.logError(e, "beginTransaction Error :");
                return -1;
            }
        }
    }

    /**
     * An open transaction is marked successful and ended before the handle closes, rather than
     * being left open. A nonzero ticket is also cleared and observers resumed, so they are not
     * left paused.
     */
    public void close() {
        if (this.database != null) {
            Logger2.logInfo("close db now: inTrans: %s", this.database.inTransaction());
            if (this.database.inTransaction()) {
                this.database.setTransactionSuccessful();
                this.database.endTransaction();
            }
            this.database.close();
            this.database = null;
            if (this.transactionTicket != 0) {
                this.transactionTicket = 0;
                this.resumeListeners();
            }
        }
    }

    public int endTransaction(int ticket) {
        return endTransaction(ticket, DatabaseManager.class, "");
    }

    /**
     * A ticket that does not match the open one, or a missing handle, leaves the transaction and
     * the paused observers untouched and returns -1. On success the ticket resets to 0, which lets
     * the next beginTransaction succeed.
     */
    public int endTransaction(int ticket, Class cls, String tag) {
        QueryMonitor.getInstance().onEndTransaction(cls, tag);
        if (ticket == this.transactionTicket && this.database != null) {
            try {
                this.database.endTransaction();
                Logger2.logInfo("endTransaction succ transactionTicket:%d", this.transactionTicket);
                this.transactionTicket = 0;
                this.resumeListeners();
                return 0;
            } catch (Exception e) {
                Logger2.logError(e, "endTransaction Error :");
                return -1;
            }
        } else {
            Logger2.logInfo("ERROR endTransaction ticket:%d, transactionTicket:%d", ticket, this.transactionTicket);
            return -1;
        }
    }

    /**
     * Returns true when the stored version already equals newVersion, or after the create or
     * upgrade steps and the version write have run in one transaction. Returns false when the
     * handle cannot be opened, the transaction is refused, or any step throws.
     */
    public boolean openDatabase(String databasePath, String uniqueId, int newVersion, HashMap<String, DatabaseSpec> schemas) {
        Logger2.logInfo("InitDb : %s", databasePath);
        // Closing first ends any transaction on a previous handle and resets the ticket, so the
        // beginTransaction below can succeed.
        this.close();
        DatabaseWrapper localDB = DatabaseWrapper.open(databasePath);
        this.database = localDB;
        // database is already set to the null result here, so later calls see no open handle.
        if (localDB == null) {
            return false;
        }

        try {
            int oldVersion = localDB.getVersion();
            if (LoginManager.getListener() != null) {
                LoginManager.getListener().onVersionCheck(oldVersion, newVersion);
            }

            // When the versions match, the transaction is skipped entirely.
            if (oldVersion == newVersion) {
                return true;
            }

            int ticket = this.beginTransaction();
            if (ticket == -1) {
                return false;
            }
            try {
                // Reset before branching so that a fresh create or a downgrade leaves the
                // upgrading flag false; only the upgrade branch sets it true.
                UpgradeFlags.setUpgrading(false);
                // Version 0 means a new file: every spec's creation SQL is run, and no upgrade
                // hooks are called.
                if (oldVersion == 0) {
                    for (DatabaseSpec spec : schemas.values()) {
                        Logger2.logInfo("begin to create table %s sql", spec.getName());
                        for (String sql : spec.onCreate()) {
                            if((Object) this.database instanceof SQLiteDatabase) {
                                SqlExecutor.execSQL((SQLiteDatabase) (Object) this.database, sql);
                            } else {
                                this.database.execSQL(sql);
                            }
                        }
                    }
                } else if (newVersion > oldVersion) {
                    // Upgrade path: flags and settings are updated first, then the config file is
                    // removed.
                    UpgradeFlags.setUpgrading(true);
                    UpgradeFlags.setUpgradeDone(true);
                    migrateSettings(oldVersion, newVersion);
                    File config = new File(CONFIG_PATH);
                    if (config.exists()) {
                        config.delete();
                    }

                    // Lists the tables that exist before anything is created below; this snapshot
                    // decides which specs are created and which are upgraded.
                    Cursor table = this.database.query("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null);
                    ArrayList<String> tables = new ArrayList<String>();
                    // Walks by position instead of moveToNext; a position that cannot be reached
                    // is skipped.
                    for (int i = 0; i < table.getCount(); i++) {
                        if (table.moveToPosition(i)) {
                            tables.add(table.getString(0));
                        }
                    }
                    table.close();

                    // Specs whose table is missing are created here, and because the snapshot is
                    // not refreshed they are not passed to onUpgrade below.
                    for (DatabaseSpec spec : schemas.values()) {
                        if (!tables.contains(spec.getName())) {
                            Logger2.logInfo("begin to create table %s sql", spec.getName());
                            for (String sql : spec.onCreate()) {
                                if((Object) this.database instanceof SQLiteDatabase) {
                                    SqlExecutor.execSQL((SQLiteDatabase) (Object) this.database, sql);
                                } else {
                                    this.database.execSQL(sql);
                                }
                            }
                        }
                    }

                    // Tables that already existed are handed to the spec's onUpgrade together with
                    // this manager and both version numbers.
                    for (DatabaseSpec spec : schemas.values()) {
                        if (tables.contains(spec.getName())) {
                            Logger2.logInfo("begin to upgrade table %s sql", spec.getName());
                            spec.onUpgrade(this, oldVersion, newVersion);
                        }
                    }
                    tables.clear();
                }

                // Reached by every path that obtained a ticket, including a downgrade where
                // neither branch ran; the version is written inside the transaction, alongside any
                // schema changes.
                this.database.setVersion(newVersion);
                this.setTransactionSuccessful(ticket);
            } finally {
                // Ends the transaction even when a step throws. In that case
                // setTransactionSuccessful was skipped, the exception reaches the outer catch, and
                // the method returns false.
                this.endTransaction(ticket);
            }
            return true;
        } catch (Exception e) {
            Logger2.logError(e, "openDatebase fail");
        }
        return false;
    }

    /**
     * Marks the open transaction only when the ticket matches. It neither ends the transaction nor
     * resumes observers, so endTransaction must still be called with the same ticket.
     */
    public int setTransactionSuccessful(int ticket) {
        if (ticket == this.transactionTicket && this.database != null) {
            try {
                this.database.setTransactionSuccessful();
                Logger2.logInfo("setTransactionSuccessful succ transactionTicket: %d", this.transactionTicket);
                return 0;
            } catch (Exception e) {
                Logger2.logError(e, "setTransactionSuccessful Error :");
                return -1;
            }
        } else {
            Logger2.logInfo("ERROR setTransactionSuccessful ticket: %d, transactionTicket: %d", ticket, this.transactionTicket);
            return -1;
        }
    }
}
