/*
 * Keeps a local database table of user profiles. Writes arrive as protocol user models, SimpleUser
 * or UserInfo2 objects and go through insertUser or updateUser, which update the row when its id
 * already exists and insert it otherwise. Reads go through readUser, which maps every column of a
 * row back into a UserInfo2. In insertUser and getUser, a user who is the logged-in one first has
 * profile fields overwritten by values held in the login session. All methods share one
 * DatabaseManager taken from its singleton, and UserSchema supplies the table's create and upgrade
 * SQL.
 */
package app.user.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alletec.redmarch.RedMarchModels;
import com.alletec.redmarch.base.models.bean.base.Photo;
import com.alletec.redmarch.base.models.bean.base.SimpleUser;

import util.log.Logger2;
import app.database.DatabaseManager;
import app.database.DatabaseObserver;
import app.database.DatabaseSpec;
import app.live.user.UserInfo2;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.sdk.util.Keep2;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes the shared DatabaseManager to DatabaseObserver and keeps the same manager in its own
 * field for every read and write.
 */
@Keep2
public class UserStorage extends DatabaseObserver {
    /**
     * These names must match the columns created in UserSchema.onCreate and added in onUpgrade.
     * readUser looks each one up by name, so a renamed column has to change in both places.
     */
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_ID = "id"; //唯一标识
    public static final String COLUMN_NAME = "name"; //Name
    public static final String COLUMN_GENDER = "gender"; //性别
    public static final String COLUMN_PTR_T_F = "ptr_t_f"; //头像缩略图file
    public static final String COLUMN_PTR_T_W = "ptr_t_w"; //头像缩略图W
    public static final String COLUMN_PTR_T_H = "ptr_t_h"; //头像缩略图H
    public static final String COLUMN_PTR_O_F = "ptr_o_f"; //头像原图file
    public static final String COLUMN_PTR_O_W = "ptr_o_w"; //头像原图W
    public static final String COLUMN_PTR_O_H = "ptr_o_h"; //头像原图H
    public static final String COLUMN_RADIO_ID = "radioId"; //电台ID
    public static final String COLUMN_USER_STAMP = "user_stamp"; //用户邮戳
    public static final String COLUMN_BIRTHDAY = "birthday"; //生日
    public static final String COLUMN_AGE = "age"; //年龄
    public static final String COLUMN_CONSTELLATION = "constellation"; //星座
    public static final String COLUMN_COUNTRY = "country"; //国家
    public static final String COLUMN_PROVINCE = "province"; //省
    public static final String COLUMN_CITY = "city"; //城市
    public static final String COLUMN_SIGNATURE = "signature"; //个人签名

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    public static volatile UserStorage instance = null;

    /**
     * The unlocked null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static UserStorage getInstance() {
        if (instance == null) {
            synchronized (UserStorage.class) {
                if (instance == null) {
                    instance = new UserStorage();
                }
            }
        }
        return instance;
    }

    /**
     * The same DatabaseManager singleton given to the superclass; every query, insert, update and
     * transaction here goes through it.
     */
    public DatabaseManager database;

    public UserStorage() {
        super(DatabaseManager.getInstance());
        database = DatabaseManager.getInstance();
    }

    /**
     * Copies the cursor's current row into user, so the caller must already have moved the cursor
     * onto a row. It always builds a new Photo and a new one-element radioIds list holding the
     * single stored radioId, replacing whatever user held before.
     */
    private void readUser(UserInfo2 user, Cursor cursor) {
        user.userId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        user.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        user.gender = cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER));
        user.portrait = new Photo();
        user.portrait.thumb.file = cursor.getString(cursor.getColumnIndex(COLUMN_PTR_T_F));
        user.portrait.thumb.width = cursor.getInt(cursor.getColumnIndex(COLUMN_PTR_T_W));
        user.portrait.thumb.height = cursor.getInt(cursor.getColumnIndex(COLUMN_PTR_T_H));
        user.portrait.original.file = cursor.getString(cursor.getColumnIndex(COLUMN_PTR_O_F));
        user.portrait.original.width = cursor.getInt(cursor.getColumnIndex(COLUMN_PTR_O_W));
        user.portrait.original.height = cursor.getInt(cursor.getColumnIndex(COLUMN_PTR_O_H));
        user.radioIds = new ArrayList<>();
        user.radioIds.add(cursor.getLong(cursor.getColumnIndex(COLUMN_RADIO_ID)));
        user.userStamp = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_STAMP));
        user.birthday = cursor.getLong(cursor.getColumnIndex(COLUMN_BIRTHDAY));
        user.age = cursor.getInt(cursor.getColumnIndex(COLUMN_AGE));
        user.constellation = cursor.getString(cursor.getColumnIndex(COLUMN_CONSTELLATION));
        user.country = cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY));
        user.province = cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE));
        user.city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
        user.signature = cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURE));
    }

    private UserInfo2 loadUserById(long uid) { //通过数据库获取user
        // Because id is the INTEGER PRIMARY KEY, at most one row can match, so only the first row
        // is read. Returns null when no row matches or when reading throws, after logging the
        // error; the finally block closes the cursor in both cases.
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_ID + " = " + uid, null, null);
        try {
            if (cursor.moveToFirst()) {
                UserInfo2 user = new UserInfo2();
                readUser(user, cursor);
                return user;
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Gives false whenever no one is logged in; otherwise it compares uid with the session's user
     * id.
     */
    private boolean isCurrentUser(long uid) {
        UserSession session = LoginManager.getSession();
        boolean isLogin = session.isLoggedIn();
        if (isLogin) {
            long currentUid = session.getUserId();
            return currentUid == uid;
        }
        return false;
    }

    /**
     * Overwrites fields of cachedUser in place with session values fetched by numeric key. Each
     * value replaces its field only when the session returns non-null, so missing keys keep the
     * cached data. Does nothing for a null user or when logged out.
     */
    private void applyLoginInfo(UserInfo2 cachedUser) {
        if (cachedUser == null) {
            return;
        }
        //用内存数据覆盖
        UserSession passportManager = LoginManager.getSession();
        if (!passportManager.isLoggedIn()) {
            return;
        }
        Object nameInManager = passportManager.getValue(2);
        if (nameInManager != null) {
            cachedUser.name = String.valueOf(nameInManager);
        }
        Object genderInManager = passportManager.getValue(3);
        if (genderInManager != null) {
            // The cast unboxes, so the session value here must be an Integer; the long cast for
            // the birthday further down likewise needs a Long.
            cachedUser.gender = (int) genderInManager;
        }
        Object middlePortraitInManager = passportManager.getValue(7);
        Object smallPortraitInManager = passportManager.getValue(4);
        // Only the portrait file paths are replaced, key 4 into the thumbnail and key 7 into the
        // original, and only when that Photo part exists. Widths and heights stay as cached.
        if (cachedUser.portrait != null) {
            if (cachedUser.portrait.thumb != null) {
                if (smallPortraitInManager != null) {
                    cachedUser.portrait.thumb.file = String.valueOf(smallPortraitInManager);
                }
            }
            if (cachedUser.portrait.original != null) {
                if (middlePortraitInManager != null) {
                    cachedUser.portrait.original.file = String.valueOf(middlePortraitInManager);
                }
            }
        }
        Object birthdayInManager = passportManager.getValue(37);
        if (birthdayInManager != null) {
            cachedUser.birthday = (long) birthdayInManager;
        }
        // The cached age is passed as the fallback, so it is what the field keeps when the session
        // supplies no age.
        cachedUser.age = passportManager.getValueOrDefault(38, cachedUser.age).intValue();
        Object constellationInManager = passportManager.getValue(39);
        if (constellationInManager != null) {
            cachedUser.constellation = String.valueOf(constellationInManager);
        }
        Object countryInManager = passportManager.getValue(40);
        if (countryInManager != null) {
            cachedUser.country = String.valueOf(countryInManager);
        }
        Object provinceInManager = passportManager.getValue(41);
        if (provinceInManager != null) {
            cachedUser.province = String.valueOf(provinceInManager);
        }
        Object cityInManager = passportManager.getValue(42);
        if (cityInManager != null) {
            cachedUser.city = String.valueOf(cityInManager);
        }
        Object signatureInManager = passportManager.getValue(43);
        if (signatureInManager != null) {
            cachedUser.signature = String.valueOf(signatureInManager);
        }
    }

    /**
     * Converts the protocol model into a UserInfo2 through updateFrom, then stores it through
     * insertUser, which merges session values when this is the logged-in user.
     */
    public void cacheUser(RedMarchModels.marUser redMarchbuser) {
        UserInfo2 user = new UserInfo2();
        user.updateFrom(redMarchbuser);
        insertUser(user);
    }


    /**
     * Writes only the id, name and gender columns, plus the six portrait columns when a portrait
     * is present; no other column is put into values. Unlike insertUser, the where clause builds
     * the id into the SQL text.
     */
    public void updateUser(SimpleUser user) {
        if (isCurrentUser(user.userId)) {
            applyLoginInfo(null);
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, user.userId);
        values.put(COLUMN_NAME, user.name);
        if (user.portrait != null) {
            values.put(COLUMN_PTR_T_F, user.portrait.thumb.file);
            values.put(COLUMN_PTR_T_W, user.portrait.thumb.width);
            values.put(COLUMN_PTR_T_H, user.portrait.thumb.height);
            values.put(COLUMN_PTR_O_F, user.portrait.original.file);
            values.put(COLUMN_PTR_O_W, user.portrait.original.width);
            values.put(COLUMN_PTR_O_H, user.portrait.original.height);
        }
        values.put(COLUMN_GENDER, user.gender);

        // The existence check picks update or insert because the id primary key cannot hold a
        // second row with the same id.
        boolean hasUser = hasUser(user.userId);
        if (hasUser) {
            database.update(TABLE_NAME, values, COLUMN_ID + " = " + user.userId, null);
        } else {
            database.insert(TABLE_NAME, "user", values);
        }
    }

    /**
     * Stores a full UserInfo2 as an update or an insert. For the logged-in user, session values
     * are merged into user first, which changes the caller's object as well as the stored row. A
     * null user is ignored.
     */
    public void insertUser(UserInfo2 user) { //insertUser做用户数据的插入.
        if (user == null) {
            return;
        }
        if (isCurrentUser(user.userId)) {
            applyLoginInfo(user);
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, user.userId);
        values.put(COLUMN_NAME, user.name);
        values.put(COLUMN_GENDER, user.gender);
        // Thumb columns and original columns are each written only when that part of the portrait
        // exists.
        if (user.portrait != null) {
            if (user.portrait.thumb != null) {
                Logger2.debug("UserStorage addUser user.portrait.thumb.file=%s", user.portrait.thumb.file);
                values.put(COLUMN_PTR_T_F, user.portrait.thumb.file);
                values.put(COLUMN_PTR_T_W, user.portrait.thumb.width);
                values.put(COLUMN_PTR_T_H, user.portrait.thumb.height);
            }
            if (user.portrait.original != null) {
                values.put(COLUMN_PTR_O_F, user.portrait.original.file);
                values.put(COLUMN_PTR_O_W, user.portrait.original.width);
                values.put(COLUMN_PTR_O_H, user.portrait.original.height);
            }
        }
        // Only the first radio id is stored, and only when it is zero or more; otherwise the
        // column stays out of values. Example: radioIds [3, 5] stores 3, while [-1, 5] stores
        // nothing but logs -1. With a null or empty list, the logged radioId is 0.
        long radioId = 0L;
        if (user.radioIds != null && user.radioIds.size() > 0) {
            radioId = user.radioIds.get(0);
            if (radioId >= 0) {
                values.put(COLUMN_RADIO_ID, radioId);
            }
        }
        Logger2.info("addUser userId=%s,name=%s,radioId=%s", user.userId, user.name, radioId);
        values.put(COLUMN_USER_STAMP, user.userStamp);
        values.put(COLUMN_BIRTHDAY, user.birthday);
        values.put(COLUMN_AGE, user.age);
        values.put(COLUMN_COUNTRY, user.country);
        values.put(COLUMN_PROVINCE, user.province);
        values.put(COLUMN_CITY, user.city);
        values.put(COLUMN_CONSTELLATION, user.constellation);
        values.put(COLUMN_SIGNATURE, user.signature);
        // An existing row is updated with the id bound as a ? argument and the method returns
        // early; otherwise a new row is inserted and the value returned by insert is logged.
        if (hasUser(user.userId)) {
            database.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(user.userId)});
            return;
        }
        long val = database.insert(TABLE_NAME, null, values);
        Logger2.debug("add user id = %s", val);
    }

    /**
     * Saves the whole list inside one transaction. The token from beginTransaction is passed to
     * both later calls, and success is marked before the transaction is ended.
     */
    public void saveUsersInTransaction(List<RedMarchModels.marUser> mUser) {
        int token = database.beginTransaction();
        saveUserList(mUser);
        database.setTransactionSuccessful(token);
        database.endTransaction(token);
    }

    /**
     * Saves users one at a time through cacheUser, each doing its own existence query followed by
     * an insert or update. This method opens no transaction itself, and an empty list writes
     * nothing.
     */
    public void saveUserList(List<RedMarchModels.marUser> mUser) { //具体用户信息的存储方法
        for (RedMarchModels.marUser user : mUser) {
            cacheUser(user);
        }
    }

    /**
     * True when at least one row has this id; any exception while counting is logged and gives
     * false.
     */
    public boolean hasUser(long uid) {
        Cursor cursor = database.query(TABLE_NAME, new String[]{"*"}, COLUMN_ID + " = " + uid, null, null);
        boolean value = false;
        try {
            if (cursor.getCount() > 0) {
                value = true;
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Returns all rows ordered by id from highest to lowest. If reading fails partway, the error
     * is logged and the users read so far are returned; a null cursor gives an empty list.
     */
    public List<UserInfo2> getAllUsers() {
        List<UserInfo2> users = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, (COLUMN_ID + " DESC "));
        if (cursor != null) {
            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    UserInfo2 user = new UserInfo2();
                    readUser(user, cursor);
                    users.add(user);
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return users;
    }

    /**
     * Returns the stored row for uid, with session values laid over it when uid is the logged-in
     * user. When no row exists, the result is null and session data is not used.
     */
    public UserInfo2 getUser(long uid) {
        UserInfo2 user = loadUserById(uid);
        if (user == null) {
            return null;
        }
        if (isCurrentUser(uid)) {
            applyLoginInfo(user);
        }
        return user;
    }

    /**
     * Returns the first row whose name equals name, or null. A null name yields the clause name =
     * null, which SQL never evaluates as true, so the result is null.
     */
    public UserInfo2 getUserByName(String name) {
        UserInfo2 user = null;
        // the name is escaped as an SQL string literal
        Cursor cursor = database.query(TABLE_NAME, null,
                COLUMN_NAME + " = " + (name == null ? null : DatabaseUtils.sqlEscapeString(name)), null, null);
        try {
            if (cursor.moveToFirst()) {
                user = new UserInfo2();
                readUser(user, cursor);
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Same test as hasUser, except that a null cursor is checked before rows are counted.
     */
    public boolean existsUser(long uid) {
        boolean ret = false;
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_ID + " = " + uid, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                ret = true;
            }
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Table definition handed to the database layer: getName gives the table name, onCreate the
     * statements for a new database and onUpgrade the changes for older schema versions.
     */
    public static class UserSchema implements DatabaseSpec {
        @Override
        public String getName() {
            return TABLE_NAME;
        }

        @Override
        public String[] onCreate() {
            // Creates the table with every column at once, so a new database needs none of the
            // onUpgrade steps.
            return new String[]{
                    "CREATE TABLE IF NOT EXISTS users ( " +
                            "id INTEGER PRIMARY KEY, " +
                            "name TEXT, " +
                            "gender INT, " +
                            "ptr_t_f TEXT, " +
                            "ptr_t_w INT, " +
                            "ptr_t_h INT, " +
                            "ptr_o_f TEXT, " +
                            "ptr_o_w INT, " +
                            "ptr_o_h INT, " +
                            "radioId INT, " +
                            "user_stamp INT," +
                            "birthday INT, " +
                            "age INT, " +
                            "constellation STRING, " +
                            "country STRING, " +
                            "province STRING, " +
                            "city STRING, " +
                            "signature STRING)"
            };
        }

        @Override
        public void onUpgrade(DatabaseManager db, int oldVer, int newVer) {
            // The cases have no break, so control enters at the old version and falls through
            // every later step, each guarded by newVer. Example: oldVer 5 to newVer 20 adds
            // user_stamp, sets every stamp to 0, then adds the seven profile columns; oldVer 18 to
            // newVer 20 only adds the seven columns. An oldVer of 20 or any unlisted value runs
            // nothing.
            switch (oldVer) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    if (newVer > 6) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_USER_STAMP + " INT");
                    }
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
                    if (newVer > 17) {
                        // Resets user_stamp to 0 on every existing row.
                        db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_USER_STAMP + " = 0");
                    }
                case 18:
                case 19:
                    if (newVer > 19) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_BIRTHDAY + " INT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_AGE + " INT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CONSTELLATION + " STRING");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_COUNTRY + " STRING");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PROVINCE + " STRING");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CITY + " STRING");
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SIGNATURE + " STRING");
                    }
            }
        }
    }
}
