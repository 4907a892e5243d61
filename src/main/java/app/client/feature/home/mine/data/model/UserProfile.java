/*
 * Describes a user's profile: id, nickname, avatar, fan and follow counts, signature and band id.
 * The static Companion builds a profile from a RedMarch user-info response builder. It takes the
 * identity fields from the message's user info and the counts from its social info. toJson
 * serializes only the identity subset.
 */
package app.client.feature.home.mine.data.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.lzlogan.Logz;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class UserProfile {

    public long userId;
    @NotNull
    public String nickName  = "";
    @NotNull
    public String avatar    = "";
    public long fansCount;
    public long followCount;
    /**
     * fromResponse does not fill this field, so it stays empty unless it is set separately.
     */
    @NotNull
    public String signature = "";
    @NotNull
    public String bandId    = "";

    @NotNull
    public final String getAvatar() {
        return avatar;
    }

    @NotNull
    public final String getBandId() {
        return bandId;
    }

    public final void setBandId(@NotNull String bandId) {
        Intrinsics.checkParameterIsNotNull(bandId, "<set-?>");
        this.bandId = bandId;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    @NotNull
    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(@NotNull String nickName) {
        Intrinsics.checkParameterIsNotNull(nickName, "<set-?>");
        this.nickName = nickName;
    }

    public final long getFansCount() {
        return fansCount;
    }

    public final void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public final long getFollowCount() {
        return followCount;
    }

    public final void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    @NotNull
    public final String getSignature() {
        return signature;
    }

    public final void setSignature(@NotNull String signature) {
        Intrinsics.checkParameterIsNotNull(signature, "<set-?>");
        this.signature = signature;
    }

    public final void setAvatar(@NotNull String avatar) {
        Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
        this.avatar = avatar;
    }

    @Nullable
    public final String toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", String.valueOf(this.userId));
        object.put("bandId", bandId);
        object.put("avatar", avatar);
        object.put("nickName", nickName);
        return JsonUtils2.toJsonString(object);
    }

    public static final class Companion {

        @NotNull
        public final UserProfile fromResponse(@NotNull RedMarchBusiness.ResponseRUserInfo.Builder res) {
            Intrinsics.checkParameterIsNotNull(res, "res");
            UserProfile user = new UserProfile();
            // Builds the message once; every field below is read from that one result.
            RedMarchBusiness.ResponseRUserInfo info = res.build();
            Logz.tag("HomeMine").info("User from");
            Intrinsics.checkExpressionValueIsNotNull(info, "info");
            user.setUserId(info.getUserInfo().getUserId());
            user.setNickName(info.getUserInfo().getUserNickName());
            user.setAvatar(info.getUserInfo().getUserAvatar());
            // The follow and fans counts come from the social-info part, while id, nickname,
            // avatar and band id come from the user-info part.
            user.setFollowCount(info.getUserSocialInfo().getUserFollowCount());
            user.setFansCount(info.getUserSocialInfo().getUserFansCount());
            user.setBandId(info.getUserInfo().getUserBandId());
            return user;
        }

        public Companion() {

        }

        /**
         * Ignores the marker, which lets the static Companion field be built with a null argument.
         */
        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * This is the shared converter instance; call UserProfile.Companion.fromResponse(res) to turn
     * a response into a profile.
     */
    public static final UserProfile.Companion Companion = new UserProfile.Companion( null);

}
