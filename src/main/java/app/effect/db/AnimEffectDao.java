/*
 * Keeps a local table of animation effect packages, one row per effect id with its download url,
 * md5 and an integer state, on top of the shared DatabaseManager. One shared instance, reached
 * through getInstance, serves lookups, pending-download scans and state changes, while
 * replaceAndDelete applies a batch of deletions and then insertions inside one transaction. Each
 * write picks SqlExecutor when the database object is a SQLiteDatabase and the manager's own
 * method otherwise, and each method returns early when the database is null. EffectTableDefinition
 * supplies the create statement for the same table.
 */
package app.effect.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.anim.callback.AnimEffectLookup;
import app.anim.loader.AnimEffectManager;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.live.gift.AnimEffect;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;
import java.util.ArrayList;
import java.util.List;

@Keep2
public class AnimEffectDao implements AnimEffectLookup {


    /**
     * The instance is built when this holder class is first initialized, which the outer
     * getInstance triggers on its first call.
     */
    public static class AnimEffectDaoHolder {
        public static final AnimEffectDao INSTANCE = new AnimEffectDao();

        public static AnimEffectDao getInstance() {
            return INSTANCE;
        }
    }

    public static AnimEffectDao getInstance() {
        return AnimEffectDaoHolder.getInstance();
    }

    public DatabaseManager database = null;

    public static final String TABLE_NAME = "anim_effect";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EFFECT_ID = "effect_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_STATE = "state";

    public AnimEffectDao() {
        database = DatabaseManager.getInstance();
    }

    @Override
    public AnimEffect getEffectById(long effectId) {
        if (database == null) return null;
        AnimEffect antEffect = null;
        // Only the first matching row is read; the id comes from the argument and the state column
        // is copied into type. Any exception while reading leaves the result null, and the cursor
        // is closed in every case.
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_EFFECT_ID + " = " + effectId, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                antEffect = new AnimEffect();
                antEffect.id = effectId;
                antEffect.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                antEffect.md5 = cursor.getString(cursor.getColumnIndex(COLUMN_MD5));
                antEffect.type = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return antEffect;
    }

    /**
     * Deletions run before insertions, so an id present in both lists ends up as a newly inserted
     * row at state 0. setTransactionSuccessful is reached only when every delete and insert
     * finished without throwing; exceptions are caught here and not passed on to the caller.
     */
    public void replaceAndDelete(List<LZModelsPtlbuf.animEffectPak> addList, List<Long> deleteList) {
        if (database == null) return;

        int transactionID = database.beginTransaction();
        try {
            if (deleteList != null && deleteList.size() > 0) {
                for (long productID : deleteList) {
                    deleteEffect(productID);
                }
            }
            if (addList != null && addList.size() > 0) {
                Logz.tag("live_zhongqiu").info("addAndDeleteAnimEffect animEffectPakList:%s", addList);
                for (LZModelsPtlbuf.animEffectPak animEffectPak : addList) {
                    insert(animEffectPak, 0);
                }
            }
            database.setTransactionSuccessful(transactionID);
        } catch (Exception e) {
        } finally {
            database.endTransaction(transactionID);
        }
    }

    public void insert(LZModelsPtlbuf.animEffectPak pak, int state) {

        if (database == null || pak == null) return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_EFFECT_ID, pak.getId());
        values.put(COLUMN_URL, pak.getUrl());
        values.put(COLUMN_MD5, pak.getMd5());
        values.put(COLUMN_STATE, state);
        // Going through Object lets the compiler accept the instanceof test against
        // SQLiteDatabase; a SQLiteDatabase goes through SqlExecutor, anything else through the
        // manager's replace.
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.replace(TABLE_NAME, null, values);
        } else {
            SqlExecutor.replace((SQLiteDatabase) (Object) database, TABLE_NAME, null, values);
        }
    }

    /**
     * Non-positive ids are ignored. Besides the row, the zip and file that AnimEffectManager keeps
     * for this id are deleted too, whereas removeEffect drops only the row.
     */
    public void deleteEffect(long effectId) {
        if (database == null || effectId <= 0) return;

        String where = COLUMN_EFFECT_ID + " = " + effectId;
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.delete(TABLE_NAME, where, null);
        } else {
            SqlExecutor.delete((SQLiteDatabase) (Object) database, TABLE_NAME, where, null);
        }

        AnimEffectManager.deleteEffectZip(effectId);
        AnimEffectManager.deleteEffectFile(effectId);
    }

    public List<AnimEffect> getPendingEffects() {
        List<AnimEffect> effects = new ArrayList<AnimEffect>();
        if (database == null) return effects;

        // Rows at state 0, 2 or 3 are returned; a row at state 1 stays out until
        // resetDownloadingState moves it to 2. An empty or failed query gives an empty list, never
        // null.
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_STATE + " = 0 or " + COLUMN_STATE + " = 2 or " + COLUMN_STATE + " = 3", null, null);

        try {
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(COLUMN_EFFECT_ID);
                int urlIndex = cursor.getColumnIndex(COLUMN_URL);
                int md5Index = cursor.getColumnIndex(COLUMN_MD5);
                int stateIndex = cursor.getColumnIndex(COLUMN_STATE);

                while (cursor.moveToNext()) {
                    AnimEffect antEffect = new AnimEffect();
                    antEffect.id = cursor.getLong(idIndex);
                    antEffect.url = cursor.getString(urlIndex);
                    antEffect.md5 = cursor.getString(md5Index);
                    antEffect.type = cursor.getInt(stateIndex);
                    effects.add(antEffect);
                }

            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return effects;
    }

    public void removeEffect(long effectId) {
        if (database == null || effectId <= 0) return;
        String where = COLUMN_EFFECT_ID + " = " + effectId;
        if (!((Object) database instanceof SQLiteDatabase)) {
            database.delete(TABLE_NAME, where, null);
        } else {
            SqlExecutor.delete((SQLiteDatabase) (Object) database, TABLE_NAME, where, null);
        }
    }


    /**
     * Moves every row from state 1 to state 2, which puts them back into the set getPendingEffects
     * returns.
     */
    public void resetDownloadingState() {
        if (database == null) return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, 2);

        if (!((Object) database instanceof SQLiteDatabase)) {
            database.update(TABLE_NAME, values, COLUMN_STATE + " = 1", null);
        } else {
            SqlExecutor.update((SQLiteDatabase) (Object) database, TABLE_NAME, values, COLUMN_STATE + " = 1", null);
        }
    }

    /**
     * Matches on effect_id, not on the _id primary key; non-positive ids are ignored.
     */
    public void updateState(long id, int state) {
        if (database == null || id <= 0) return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state);

        if (!((Object) database instanceof SQLiteDatabase)) {
            database.update(TABLE_NAME, values, COLUMN_EFFECT_ID + " = " + id, null);
        } else {
            SqlExecutor.update((SQLiteDatabase) (Object) database, TABLE_NAME, values, COLUMN_EFFECT_ID + " = " + id, null);
        }
    }

    /**
     * Declares the anim_effect table; its literal column names must stay equal to the COLUMN_
     * constants used by the queries above. IF NOT EXISTS lets onCreate run against an existing
     * table, and new rows start at state 0.
     */
    public static class EffectTableDefinition implements DatabaseSpec {
        @Override
        public String[] onCreate() {
            String sql = "CREATE TABLE IF NOT EXISTS anim_effect ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "effect_id INTEGER, "
                    + "url TEXT, "
                    + "md5 TEXT, "
                    + "state INT DEFAULT 0"
                    + ")";
            return new String[]{sql};
        }

        /**
         * Upgrades leave the table unchanged.
         */
        @Override
        public void onUpgrade(DatabaseManager aStorage, int aOldVersion, int aNewVersion) {
        }

        @Override
        public String getName() {
            return TABLE_NAME;
        }
    }
}
