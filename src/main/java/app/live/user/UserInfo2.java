/*
 * Holds a user's profile: id, name, gender, portrait, radios, age, birthday, location parts,
 * signature and more. It can be filled from a simple protobuf user, a SimpleUser, a JSON object or
 * a marUser message. fromSimpleUser and fromJson first look the user up in UserStorage and update
 * that stored object in place, so anyone holding it sees the change, while fromProtoUser always
 * creates a new object. getLocation reads app resources and isCurrentUser reads the login session.
 */
package app.live.user;

import android.text.TextUtils;

import sdk.platform.AppContext;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.user.storage.UserStorage;

import com.alletec.redmarch.RedMarchModels;
import com.alletec.redmarch.base.R;
import com.alletec.redmarch.base.models.bean.base.Photo;
import com.alletec.redmarch.base.models.bean.base.SimpleUser;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo2 {


    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;

    public long userId;
    public String name;
    public int gender;
    public Photo portrait;
    public List<Long> radioIds;
    public int age;
    public long birthday;
    public String signature;
    public String band;
    public List<LZModelsPtlbuf.radio> radios;
    public String city;
    public String province;
    public String country;
    public String constellation;
    public int userStamp;
    public String remark;

    /**
     * Builds a key string from the id; for example 42 gives updateContributionUserKeyId=42.
     */
    public static String updateContributionKey(long userId) {
        return String.format("updateContributionUserKeyId=%d", userId);
    }

    /**
     * The id is always copied, but name, gender and portrait only when present; the result is
     * never taken from storage.
     */
    public static UserInfo2 fromProtoUser(LZModelsPtlbuf.simpleUser u) {
        UserInfo2 user = new UserInfo2();
        user.userId = u.getUserId();

        if (u.hasName()) {
            user.name = u.getName();
        }
        if (u.hasGender()) {
            user.gender = u.getGender();
        }
        if (u.hasPortrait()) {
            user.portrait = new Photo(u.getPortrait());
        }
        return user;
    }

    /**
     * Reuses a stored user with the same id when one exists. Name, portrait and gender are
     * overwritten even when null in u, and the portrait object is shared with u rather than
     * copied.
     */
    public static UserInfo2 fromSimpleUser(SimpleUser u) {
        long userId = u.userId;
        UserInfo2 user = UserStorage.getInstance().getUser(userId);
        if (user == null) {
            user = new UserInfo2();
            user.userId = userId;
        }
        user.name = u.name;
        user.portrait = u.portrait;
        user.gender = u.gender;

        return user;
    }

    /**
     * Returns null when id is missing or not positive, for example 0 or -5. A non-numeric id or a
     * portrait that is not an object throws JSONException, and so does a name or gender that
     * cannot be read as its type.
     */
    public static UserInfo2 fromJson(JSONObject jsonObj) throws JSONException {
        long userId = jsonObj.has("id") ? jsonObj.getLong("id") : 0;
        if (userId <= 0) {
            return null;
        }
        UserInfo2 user = UserStorage.getInstance().getUser(userId);
        if (user == null) {
            user = new UserInfo2();
            user.userId = userId;
        }
        if (jsonObj.has("name")) {
            user.name = jsonObj.getString("name");
        }

        if (jsonObj.has("gender")) {
            user.gender = jsonObj.getInt("gender");
        }

        if (jsonObj.has("portrait")) {
            JSONObject portraitJsonObj = jsonObj.getJSONObject("portrait");
            user.portrait = Photo.parseJson(portraitJsonObj);
        }
        return user;
    }

    /**
     * Overwrites id, name, gender and the radio fields every time. Portrait and the remaining
     * fields change only when present in the message, so older values survive otherwise.
     */
    public void updateFrom(RedMarchModels.marUser user) {
        userId = user.getId();
        name = user.getName();
        gender = user.getGender();
        if (user.hasPortrait()) {
            portrait = new Photo(user.getPortrait());
        }
        // When at least one radio is present, radioIds holds only the first radio's id (radios 5
        // and 8 give [5]); otherwise it takes the message's ex-radio id list.
        radios = user.getRadiosList();
        if (radios != null && radios.size() > 0) {
            radioIds = new ArrayList<>();
            radioIds.add(radios.get(0).getId());
        } else {
            radioIds = user.getExRadiosIdList();
        }

        if (user.hasUserStamp()) {
            userStamp = user.getUserStamp();
        }
        if (user.hasAge()) {
            age = user.getAge();
        }

        if (user.hasBirthday()) {
            birthday = user.getBirthday();
        }

        if (user.hasCity()) {
            city = user.getCity();
        }

        if (user.hasCountry()) {
            country = user.getCountry();
        }

        if (user.hasProvince()) {
            province = user.getProvince();
        }

        if (user.hasConstellation()) {
            constellation = user.getConstellation();
        }

        if (user.hasSignature()) {
            signature = user.getSignature();
        }

        if (user.hasBand()) {
            band = user.getBand();
        }

    }

    /**
     * Returns an empty string, never null, when portrait, its thumb or the thumb's file is
     * missing.
     */
    public String getPortraitFile() {
        return portrait != null && portrait.thumb != null && portrait.thumb.file != null ? portrait.thumb.file : "";
    }

    /**
     * Returns empty when country is empty, and returns country alone when it differs from the
     * localized china string. Otherwise it joins province and city with a space, or falls back to
     * whichever one is set; for example province A and city B gives "A B".
     */
    public String getLocation() {
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        if (!AppContext.getContext().getString(R.string.china).equals(country)) {
            return country;
        }
        if (TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            return city;
        }
        if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            return province;
        }
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            return province + " " + city;
        }
        // Reached only when both province and city are empty.
        return "";
    }

    /**
     * False whenever the session is not logged in, whatever the ids.
     */
    public boolean isCurrentUser() {
        UserSession session = LoginManager.getSession();
        return session.isLoggedIn() && session.getUserId() == userId;
    }
}
