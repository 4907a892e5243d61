/*
 * Defines the schema of the local SQLite file at version 1 and creates its eight tables when the
 * platform helper first builds the file. Each CREATE string is built from shared column-name
 * constants, so changing one constant changes every table that uses it. clearAllTables removes all
 * rows but keeps the tables. onUpgrade is empty, so raising the version alone leaves existing
 * files as they are.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sdk.util.Keep2;
import app.sdk.support.SqlExecutor;

@Keep2
public class MessageDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A relative name, so the platform places the file in the app's database directory.
     */
    public static final String DATABASE_NAME = "lingo.db";

    // 聊天记录表
    public static final String TABLE_MESSAGES = "messages";
    /**
     * Shared by every table: a rowid-alias key in contacts and account, part of a composite key in
     * four tables, and an unkeyed column in messages and find_friend.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_OTHER_ID = "other_id";//消息对方的id
    /**
     * Declared as timestamp, which SQLite stores with NUMERIC affinity, while the time column of
     * other tables is integer.
     */
    public static final String COLUMN_POST_TIME = "post_time";
    // 消息发送时间
    public static final String COLUMN_SEND_STATE = "send_state";
    //消息发送状态
    public static final String COLUMN_READ_STATE = "read_state";//消息状态（已读或者未读）
    public static final String COLUMN_MESSAGE_DATA = "message_data";
    /**
     * No primary key, so several messages may share one _id, and replace just inserts a new row.
     */
    public static final String CREATE_MESSAGES = "create table "
            + " " + TABLE_MESSAGES + "("
             + COLUMN_ID + " integer not null,"
             + COLUMN_OTHER_ID + " integer not null, "
             + COLUMN_POST_TIME + " timestamp not null, "
             + COLUMN_SEND_STATE + " integer not null, "
             + COLUMN_READ_STATE + " integer not null, "
             + COLUMN_MESSAGE_DATA + " text not null);";

    //联系人信息表
    public static final String TABLE_CONTACTS = "contacts";
    public static final String COLUMN_CONTACT_NAME = "contact_name";
    public static final String COLUMN_CONTACT_TYPE = "contact_type";
    public static final String COLUMN_CONTACT_DATA = "contact_data";
    /**
     * integer primary key aliases the rowid, so an insert without _id gets the next id, and a
     * replace with an existing _id overwrites that contact.
     */
    public static final String CREATE_CONTACTS = "create table "
            + " " + TABLE_CONTACTS + "("
            + COLUMN_ID + " integer primary key , "
            + COLUMN_CONTACT_NAME + " text not null, "
            + COLUMN_CONTACT_TYPE + " integer not null, "
            + COLUMN_CONTACT_DATA + " text not null);";

    //联系人关系表
    public static final String TABLE_RELATIONS = "relations";
    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_RELATIONSHIP = "relationship";
    /**
     * Composite key (_id, contact_id) allows one row per pair: inserting an existing pair fails,
     * while replacing it overwrites.
     */
    public static final String CREATE_RELATIONS = "create table "
            + " " + TABLE_RELATIONS + "("
            + COLUMN_ID + " integer not null, "
            + COLUMN_CONTACT_ID + " integer not null, "
            + COLUMN_RELATIONSHIP + " integer not null , primary key (" + COLUMN_ID + "," + COLUMN_CONTACT_ID + ")" + ");";

    //收藏表
    public static final String TABLE_FAVORITES = "favorites";
    public static final String COLUMN_LIKE= "like";
    public static final String COLUMN_TIME = "time";
    /**
     * Same columns and key as fans, built from the same constants.
     */
    public static final String CREATE_FAVORITES = "create table "
            + " " + TABLE_FAVORITES + "("
            + COLUMN_ID + " integer not null, "
            + COLUMN_CONTACT_ID + " integer not null, "
            +  COLUMN_LIKE + " integer not null, "
            +  COLUMN_TIME + " integer not null , primary key (" + COLUMN_ID + "," + COLUMN_CONTACT_ID + ")" + ");";

    //粉丝表
    public static final String TABLE_FANS = "fans";
    public static final String CREATE_FANS = "create table "
            + " " + TABLE_FANS + "("
            + COLUMN_ID + " integer not null, "
            + COLUMN_CONTACT_ID + " integer not null, "
            + COLUMN_LIKE + " integer not null, "
            + COLUMN_TIME + " integer not null , primary key (" + COLUMN_ID + "," + COLUMN_CONTACT_ID + ")" + ");";

    //当前账号信息表
    public static final String TABLE_ACCOUNT = "account";
    /**
     * Holds only an _id key and a text column; nothing limits it to one row.
     */
    public static final String CREATE_ACCOUNT = "create table "
            + " " + TABLE_ACCOUNT + "("
            + COLUMN_ID + " integer primary key , "
            + COLUMN_CONTACT_DATA + " text not null);";

    //加好友表
    public static final String TABLE_REQUEST_FRIEND = "request_friend";
    public static final String COLUMN_MSG = "msg";
    /**
     * One msg per (_id, contact_id) pair, enforced by the composite key.
     */
    public static final String CREATE_REQUEST_FRIEND = "create table "
            + " " + TABLE_REQUEST_FRIEND + "("
            + COLUMN_ID + " integer not null, "
            + COLUMN_CONTACT_ID + " integer not null, "
            +  COLUMN_MSG + " text not null , primary key (" + COLUMN_ID + "," + COLUMN_CONTACT_ID + ")" + ");";

    //搜索好友表
    public static final String TABLE_FIND_FRIEND = "find_friend";
    public static final String COLUMN_DATA = "data";
    /**
     * No key, so rows for one _id accumulate until they are deleted.
     */
    public static final String CREATE_FIND_FRIEND = "create table "
            + " " + TABLE_FIND_FRIEND + "("
            + COLUMN_ID + " integer not null, "
            +  COLUMN_DATA + " text not null);";

    /**
     * Opening is lazy: the file and tables are created on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public MessageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Each delete fetches the writable database again and runs outside any shared transaction, so
     * each table is emptied on its own.
     */
    public void clearAllTables(){
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_MESSAGES);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_CONTACTS);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_RELATIONS);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_FAVORITES);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_FANS);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_ACCOUNT);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_REQUEST_FRIEND);
        SqlExecutor.execSQL(getWritableDatabase(), "delete from " + TABLE_FIND_FRIEND);
    }
    /**
     * The platform calls this only when the file has no schema yet; no table references another,
     * so the order has no dependency.
     */
    public void onCreate(SQLiteDatabase db) {
        SqlExecutor.execSQL(db, CREATE_MESSAGES);
        SqlExecutor.execSQL(db, CREATE_CONTACTS);
        SqlExecutor.execSQL(db, CREATE_RELATIONS);
        SqlExecutor.execSQL(db, CREATE_FAVORITES);
        SqlExecutor.execSQL(db, CREATE_FANS);
        SqlExecutor.execSQL(db, CREATE_ACCOUNT);
        SqlExecutor.execSQL(db, CREATE_REQUEST_FRIEND);
        SqlExecutor.execSQL(db, CREATE_FIND_FRIEND);
    }

    /**
     * Empty, so a version bump leaves existing tables and rows untouched.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
