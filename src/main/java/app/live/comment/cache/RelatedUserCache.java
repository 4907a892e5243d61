/*
 * Caches directed relations between two user ids in a local SQLite table, each relation with a
 * numeric flag. upsertRelation is the one write path: a non-zero flag inserts the pair or updates
 * its existing rows, and a zero flag deletes them. Both batch methods just loop over it. The
 * table's only key is an autoincrement _id, so the pair stays single only through the hasRelation
 * check done before each insert. hasRelation, getFlag and getRelation read a pair back, and each
 * one closes its cursor and logs read failures.
 */
package app.live.comment.cache;

import util.log.Logger2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.room.model.UserRelation;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;
import javax.annotation.Nullable;

import java.util.List;

@Keep2
public class RelatedUserCache {

    public static final String TABLE_NAME = "related_users";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_USER_ID = "user_id";

    public static final String COLUMN_TO_USER_ID = "to_user_id";
    public static final String COLUMN_FLAG = "flag";

    public DatabaseManager database;

    /**
     * Backed by a static field of the holder class, which is created when that class is first
     * used.
     */
    public static RelatedUserCache getInstance() {
        return RelatedUserCacheHolder.getInstance();
    }

    public RelatedUserCache() {
        database = DatabaseManager.getInstance();
    }

    public static class RelatedUserCacheHolder {

        public static RelatedUserCache getInstance() {
            return INSTANCE;
        }

        public static final RelatedUserCache INSTANCE = new RelatedUserCache();
    }

    /**
     * Each protobuf entry is converted through UserRelation.fromProto; rows for pairs that are not
     * in the list are left as they are.
     */
    public void replaceRelations(List<LZModelsPtlbuf.usersRelation> usersRelations) {
        for (LZModelsPtlbuf.usersRelation usersRelation : usersRelations) {
            upsertRelation(UserRelation.fromProto(usersRelation));
        }
    }

    public void replaceRelationList(List<UserRelation> relations) {
        for (UserRelation relation : relations) {
            upsertRelation(relation);
        }
    }

    public void upsertRelation(UserRelation userRelation) {
        if (userRelation == null)
            return;
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userRelation.getUserId());
        values.put(COLUMN_TO_USER_ID, userRelation.getToUserId());
        values.put(COLUMN_FLAG, userRelation.getFlag());

        // a zero flag removes the relation, any other flag inserts or updates it
        if (userRelation.getFlag() != 0) {
            // Example: (10, 20, flag 3) with no row inserts one; a later (10, 20, flag 5) updates
            // that row's flag to 5; a later (10, 20, flag 0) takes the delete branch and removes
            // it.
            if (!hasRelation(userRelation.getUserId(), userRelation.getToUserId())) {
                if ((Object) database instanceof SQLiteDatabase) {
                    SqlExecutor.insert((SQLiteDatabase) (Object) database, TABLE_NAME, null, values);
                } else {
                    database.insert(TABLE_NAME, null, values);
                }
            } else {
                if ((Object) database instanceof SQLiteDatabase) {
                    // The where clause matches every row that holds this pair, so all of them get
                    // the new flag.
                    SqlExecutor.update((SQLiteDatabase) (Object) database, TABLE_NAME, values, COLUMN_USER_ID + " = " + userRelation.getUserId() + " and " + COLUMN_TO_USER_ID + " = " + userRelation.getToUserId(), null);
                } else {
                    database.update(TABLE_NAME, values, COLUMN_USER_ID + " = " + userRelation.getUserId() + " and " + COLUMN_TO_USER_ID + " = " + userRelation.getToUserId(), null);
                }
            }
        } else {
            if ((Object) database instanceof SQLiteDatabase) {
                // Removes every row for the pair, so afterwards getFlag returns 0 and getRelation
                // returns null.
                SqlExecutor.delete((SQLiteDatabase) (Object) database, TABLE_NAME, COLUMN_USER_ID + " = " + userRelation.getUserId() + " and " + COLUMN_TO_USER_ID + " = " + userRelation.getToUserId(), null);
            } else {
                database.delete(TABLE_NAME, COLUMN_USER_ID + " = " + userRelation.getUserId() + " and " + COLUMN_TO_USER_ID + " = " + userRelation.getToUserId(), null);
            }
        }
    }

    /**
     * Uses the same pair condition as the delete branch of upsertRelation and returns whatever the
     * delete call returns.
     */
    private int deleteRelation(long userId, long toUserId) {
        if ((Object) database instanceof SQLiteDatabase) {
            return SqlExecutor.delete((SQLiteDatabase) (Object) database, TABLE_NAME, COLUMN_USER_ID + " = " + userId + " and " + COLUMN_TO_USER_ID + " = " + toUserId, null);
        }
        return database.delete(TABLE_NAME, COLUMN_USER_ID + " = " + userId + " and " + COLUMN_TO_USER_ID + " = " + toUserId, null);
    }

    public boolean hasRelation(long userId, long toUserId) {
        // Only the row count is used. A failure inside the try yields false, but one thrown by
        // database.query itself reaches the caller.
        Cursor cursor = database.query(TABLE_NAME, new String[]{"*"}, COLUMN_USER_ID + " = " + userId + " and " + COLUMN_TO_USER_ID + " = " + toUserId, null, null);
        try {
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * @param userId  用户ID
     * @param toUseId 被查询用户ID
     */
    public long getFlag(long userId, long toUseId) {
        // 0 comes back both when no row exists and when the read fails; upsertRelation never
        // stores a zero flag, because it deletes instead.
        long flag = 0;
        Cursor cursor = database.query(TABLE_NAME, new String[]{"*"}, COLUMN_USER_ID + " = " + userId
                + " and " + COLUMN_TO_USER_ID + " = " + toUseId, null, null);
        try {
            if (cursor != null) {
                // moveToNext on a fresh cursor moves to the first row, so if the pair occurs more
                // than once, the flag of the first returned row is used.
                if (cursor.moveToNext()) {
                    flag = cursor.getLong(cursor.getColumnIndex(COLUMN_FLAG));
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return flag;
    }

    @Nullable
    public UserRelation getRelation(long fromId, long toId) {
        // A null projection selects every column, which the getColumnIndex lookups below depend
        // on.
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + " = " + fromId
                + " and " + COLUMN_TO_USER_ID + " = " + toId, null, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    UserRelation userRelation = new UserRelation();
                    userRelation.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
                    userRelation.setToUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_TO_USER_ID)));
                    userRelation.setFlag(cursor.getLong(cursor.getColumnIndex(COLUMN_FLAG)));
                    return userRelation;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means there is no row for the pair or the read failed.
        return null;
    }

    public static class RelatedUserTable implements DatabaseSpec {

        @Override
        public String[] onCreate() {
            // _id is the only key, so the schema alone does not stop a pair from appearing twice.
            return new String[]{
                    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                            " ( " + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                            + COLUMN_USER_ID + " INT8"
                            + ", " + COLUMN_TO_USER_ID + " INT8"
                            + ", " + COLUMN_FLAG + " INT8)"
            };
        }

        /**
         * Does nothing on a version change.
         */
        @Override
        public void onUpgrade(DatabaseManager database, int oldVersion, int newVersion) {

        }

        @Override
        public String getName() {
            return TABLE_NAME;
        }
    }
}
