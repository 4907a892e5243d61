/*
 * Stores gift groups in the live_gift_group table, one row per group, keyed by user id and group
 * source. replaceGroups swaps a user's groups for one source inside a single transaction: it
 * deletes them and reinserts the list, using each group's list index as its position. queryGroups
 * reads the groups back in that position order. The performance id is written only by
 * updatePerformanceId, and the schema class creates the table and adds the source column on
 * upgrade.
 */
package app.live.gift.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alletec.redmarch.gift.models.beans.LiveGiftGroup;

import base.utils.Logger;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：礼物分组dao
 */
public class LiveGiftGroupDao {
    public DatabaseManager database = DatabaseManager.getInstance();
    public static final String TABLE_NAME = "live_gift_group";

    public static final String COLUMN_GROUP_ID = "groupId";

    public static final String COLUMN_DEFAULT_PRODUCT_ID = "defaultProductId";


    /**
     * 分组标题
     */
    public static final String COLUMN_TITLE = "title";

    /**
     * 是否显示红点
     */
    public static final String COLUMN_RED = "red";

    /**
     * 用户id
     */
    public static final String COLUMN_UID = "uid";

    /**
     * 位置
     */
    public static final String COLUMN_POSITION = "position";

    /**
     * 分组icon
     */
    public static final String COLUMN_GUIDE_ICON = "guideIcon";

    /**
     * 礼物分组跳转action
     */
    public static final String COLUMN_GUIDE_ACTION = "guideAction";

    /**
     * 礼物分组来源
     */
    public static final String COLUMN_SOURCE = "source";

    public static final String COLUMN_PERFORMANCE_ID = "performanceId";

    /**
     * Holder class: the instance is built when the holder is first loaded, which getInstance
     * triggers.
     */
    public static class GroupDaoHolder {
        public static final LiveGiftGroupDao INSTANCE = new LiveGiftGroupDao();
    }

    public static LiveGiftGroupDao getInstance() {
        return GroupDaoHolder.INSTANCE;
    }

    /**
     * Position comes from list order: the first group gets 0, the second 1, and so on.
     */
    private void insertGroups(long uid, List<LiveGiftGroup> groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                LiveGiftGroup group = groups.get(i);
                insertGroup(uid, group, i);
            }
        }
    }

    /**
     * defaultProductId and performanceId are not written, so a freshly inserted row has them null
     * until updatePerformanceId sets the latter.
     */
    public void insertGroup(long uid, LiveGiftGroup group, int groupPosition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_GROUP_ID, group.getGroupId());
        contentValues.put(COLUMN_TITLE, group.getTitle());
        contentValues.put(COLUMN_RED, group.isRed() ? 1 : 0);
        contentValues.put(COLUMN_UID, uid);
        contentValues.put(COLUMN_POSITION, groupPosition);
        contentValues.put(COLUMN_GUIDE_ICON, group.getGuideIcon());
        contentValues.put(COLUMN_GUIDE_ACTION, group.getGuideAction());
        contentValues.put(COLUMN_SOURCE, group.getGroupSource());
        database.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Removes every group of the user for that source; rows of other sources stay.
     */
    public void deleteGroups(long uid, int groupSource) {
        database.delete(TABLE_NAME, COLUMN_UID + " = " + uid + " and " + COLUMN_SOURCE + " = " + groupSource, null);
    }

    /**
     * Any nonzero red value reads as true. Neither uid nor defaultProductId is copied into the
     * group.
     */
    public void readGroup(LiveGiftGroup group, Cursor cursor) {
        group.groupId = cursor.getLong(cursor.getColumnIndex(COLUMN_GROUP_ID));
        group.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
        int red = cursor.getInt(cursor.getColumnIndex(COLUMN_RED));
        if (red == 0) {
            group.red = false;
        } else {
            group.red = true;
        }
        group.productPerformanceId = cursor.getString(cursor.getColumnIndex(COLUMN_PERFORMANCE_ID));
        group.position = cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION));
        group.guideIcon = cursor.getString(cursor.getColumnIndex(COLUMN_GUIDE_ICON));
        group.guideAction = cursor.getString(cursor.getColumnIndex(COLUMN_GUIDE_ACTION));
        group.mGroupSource = cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE));
    }

    /**
     * Returns the first matching row, or null when none match or reading fails; uid is not part of
     * the match.
     */
    public LiveGiftGroup queryGroup(long groupId ,int source) {
        String selection = LiveGiftGroupDao.COLUMN_GROUP_ID + " = " + groupId + " and "+COLUMN_SOURCE+" = "+source;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveGiftGroup group = new LiveGiftGroup();
                    readGroup(group, cursor);
                    return group;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rows come back in ascending position. No rows gives an empty list, and a read error returns
     * the groups read before it.
     */
    public List<LiveGiftGroup> queryGroups(long uid,int source) {
        String selection = LiveGiftGroupDao.COLUMN_UID + " = " + uid + " and "+LiveGiftGroupDao.COLUMN_SOURCE+" = "+source;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, LiveGiftGroupDao.COLUMN_POSITION + " ASC ");
        List<LiveGiftGroup> groups = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveGiftGroup group = new LiveGiftGroup();
                    readGroup(group, cursor);
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * A null id writes nothing. The match uses group id and source only, so the rows of every uid
     * holding that group are updated.
     */
    public void updatePerformanceId(long groupid, String PerformanceId , int source) {
        ContentValues contentValues = new ContentValues();
        if (PerformanceId != null) {
            contentValues.put(COLUMN_PERFORMANCE_ID, PerformanceId);
            database.update(TABLE_NAME, contentValues, COLUMN_GROUP_ID + " = " + groupid +" and "+COLUMN_SOURCE+" = "+source, null);
        }
    }

    /**
     * A null or empty list returns early and leaves the stored groups in place rather than
     * clearing them. Because insertGroup skips performanceId, replacing groups drops any stored
     * performance id.
     */
    public void replaceGroups(long uid, List<LiveGiftGroup> groups, int source) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        // Delete and insert run inside one transaction opened here and closed with the same
        // ticket.
        int ticket = database.beginTransaction();
        deleteGroups(uid, source);
        insertGroups(uid, groups);
        database.setTransactionSuccessful(ticket);
        database.endTransaction(ticket);
    }

    /**
     * Describes the table to the database manager: the create statement for new databases and the
     * column migration for older ones.
     */
    public static class LiveGiftGroupSchema implements DatabaseSpec {

        @Override
        public String getName() {
            return TABLE_NAME;
        }

        @Override
        public String[] onCreate() {
            return new String[] {
                    "CREATE TABLE IF NOT EXISTS live_gift_group ( "
                            + "groupId INTEGER, "
                            + "defaultProductId INTEGER, "
                            + "position INTEGER, "
                            + "uid INTEGER, "
                            + "title TEXT, "
                            + "guideIcon TEXT, "
                            + "guideAction TEXT, "
                            + "performanceId TEXT, "
                            + "source INT, "
                            + "red INT8 DEFAULT 0)",
            };
        }

        @Override
        public void onUpgrade(DatabaseManager database, int oldVersion, int newVersion) {
            // Only an upgrade that crosses version 79 adds the source column.
            if (oldVersion < 79 && newVersion >= 79) {
                addSourceColumn(database);
            }
        }

        /**
         * The column defaults to 0, so rows already present read back as source 0.
         */
        private void addSourceColumn(DatabaseManager database) {
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" ADD COLUMN ");
            builder.append(COLUMN_SOURCE);
            builder.append(" INT");
            builder.append(" DEFAULT ");
            builder.append(0);
            builder.append(" ");
            database.execSQL(builder.toString());
        }
    }
}
