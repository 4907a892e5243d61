/*
 * Lightweight user record (id, name, portrait Photo, gender) assembled from JSON, protobuf, a
 * database cursor, a stored UserInfo2 or explicit values, and passed between Android components as
 * a Parcelable. Identity is the userId alone: equals and hashCode compare nothing else. Parceling
 * carries only userId, name and gender, so an unparceled instance has the default empty Photo as
 * portrait. toJson writes userId as a string, the form fromJson reads back.
 */
package com.alletec.redmarch.base.models.bean.base;

import common.util.StringUtils;

import util.log.Logger2;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.user.UserInfo2;
import common.util.StringUtils;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import util.log.Logger2;
import app.user.storage.UserStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息，只包含id，姓名，头像，性别
 */
public class SimpleUser
        implements Parcelable {

    public long userId;

    public String name;

    public Photo portrait = new Photo();

    public int gender;

    /**
     * Defaults to 0 and is not read or written by any method here, including the parcel and JSON
     * paths.
     */
    public long extraId = 0;

    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        @Override
        public SimpleUser createFromParcel(Parcel in) {
            return new SimpleUser(in);
        }

        @Override
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };

    public SimpleUser() {
    }

    /**
     * When both "userId" and "id" are present, "id" wins because it is read second. Any failure is
     * caught and logged, so fields read before the failing key keep their values and later ones
     * stay default.
     */
    public SimpleUser(JSONObject jsonObject) {
        try {
            if (jsonObject.has("userId")) {
                userId = jsonObject.getLong("userId");
            }
            if (jsonObject.has("id")) {
                userId = jsonObject.getLong("id");
            }
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
            if (jsonObject.has("portrait")) {
                portrait = Photo.parseJson(jsonObject.getJSONObject("portrait"));
            }
            if (jsonObject.has("gender")) {
                gender = jsonObject.getInt("gender");
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Looks the user up in UserStorage; if that returns null, the delegated constructor skips
     * everything and userId stays 0 rather than the argument.
     */
    public SimpleUser(long userId) {
        this(UserStorage.getInstance().getUser(userId));
    }

    /**
     * 根据{@link UserInfo2}生成{@link SimpleUser}实例.
     */
    public SimpleUser(UserInfo2 profile) {
        if (profile != null) {
            this.userId = profile.userId;
            this.name = profile.name;
            // The portrait object is shared with the profile, not copied, so later changes to one
            // show in the other.
            this.portrait = profile.portrait;
            this.gender = profile.gender;
        }
    }

    public SimpleUser(LZModelsPtlbuf.simpleUser pbSimpleUser) {
        if (pbSimpleUser.hasUserId()) {
            this.userId = pbSimpleUser.getUserId();
        }
        if (pbSimpleUser.hasName()) {
            this.name = pbSimpleUser.getName();
        }
        if (pbSimpleUser.hasPortrait()) {
            // A portrait in the message replaces the default empty Photo; otherwise the default
            // stays.
            this.portrait = new Photo(pbSimpleUser.getPortrait());
        }
        if (pbSimpleUser.hasGender()) {
            this.gender = pbSimpleUser.getGender();
        }

    }

    public SimpleUser(long userId, String name, Photo portrait, int gender) {
        this.userId = userId;
        this.name = name;
        this.portrait = portrait;
        this.gender = gender;
    }

    /**
     * Reads in the same order writeToParcel writes, long then string then int; changing one side
     * without the other misreads the stream.
     */
    public SimpleUser(Parcel in) {
        userId = in.readLong();
        name = in.readString();
        gender = in.readInt();
    }

    public static SimpleUser fromJson(JSONObject jsonObject) {
        SimpleUser user = new SimpleUser();
        try {
            if (jsonObject.has("userId")) {
                // userId is read as a string so both string and numeric JSON values work; an empty
                // string leaves 0, and a non-numeric one throws NumberFormatException, which is
                // caught and logged, returning the partly filled user.
                String userId = jsonObject.getString("userId");
                if (!StringUtils.isEmpty(userId)) {
                    user.userId = Long.parseLong(userId);
                }
            }
            if (jsonObject.has("name")) {
                user.name = jsonObject.getString("name");
            }
            if (jsonObject.has("portrait")) {
                user.portrait = Photo.parseJson(jsonObject.getJSONObject("portrait"));
            }

            if (jsonObject.has("gender")) {
                user.gender = jsonObject.getInt("gender");
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        return user;
    }

    /**
     * Map Cursor to User directly
     */
    public static SimpleUser fromCursor(Cursor cursor) {
        // Columns are read by name; the "ptr_t_*" and "ptr_o_*" columns fill the portrait's
        // thumbnail and original file, width and height.
        SimpleUser simpleUser = new SimpleUser();
        simpleUser.portrait = new Photo();
        simpleUser.userId = cursor.getLong(cursor.getColumnIndex("id"));
        simpleUser.name = cursor.getString(cursor.getColumnIndex("name"));
        simpleUser.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        simpleUser.portrait.thumb.file = cursor.getString(cursor.getColumnIndex("ptr_t_f"));
        simpleUser.portrait.thumb.width = cursor.getInt(cursor.getColumnIndex("ptr_t_w"));
        simpleUser.portrait.thumb.height = cursor.getInt(cursor.getColumnIndex("ptr_t_h"));

        simpleUser.portrait.original.file = cursor.getString(cursor.getColumnIndex("ptr_o_f"));
        simpleUser.portrait.original.width = cursor.getInt(cursor.getColumnIndex("ptr_o_w"));
        simpleUser.portrait.original.height = cursor.getInt(cursor.getColumnIndex("ptr_o_h"));

        return simpleUser;
    }

    /**
     * Copies the same four fields as the UserInfo2 constructor, sharing the portrait reference.
     */
    public static SimpleUser fromProfile(UserInfo2 profile) {
        SimpleUser user = new SimpleUser();
        user.userId = profile.userId;
        user.name = profile.name;
        user.portrait = profile.portrait;
        user.gender = profile.gender;
        return user;
    }

    /**
     * Returns "" instead of null when the portrait, its thumbnail or the file path is missing.
     */
    public String getThumbFile() {
        if (portrait != null && portrait.thumb != null && portrait.thumb.file != null) {
            return portrait.thumb.file;
        } else {
            return "";
        }
    }

    /**
     * 判断当前用户是否是本地登录用户
     */
    public boolean isCurrentUser() {
        //获取本地登录用户
        UserSession session = LoginManager.getSession();
        // True only when a session is logged in and its user id equals this userId.
        return session.isLoggedIn() && session.getUserId() == this.userId;

    }

    /**
     * 按userId判断是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact class is compared, so an instance of a subclass never equals a SimpleUser even
        // with the same userId.
        if (obj.getClass() != SimpleUser.class) {
            return false;
        }
        SimpleUser user = (SimpleUser) obj;
        return userId == user.userId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(userId).hashCode();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", String.valueOf(userId));
            jsonObject.put("name", name);
            jsonObject.put("portrait", portrait.toJson());
            jsonObject.put("gender", gender);
        } catch (JSONException e) {
            Logger2.error(e);
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "SimpleUser{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", portrait=" + portrait +
                ", gender=" + gender +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(userId);
        parcel.writeString(name);
        parcel.writeInt(gender);
    }
}
