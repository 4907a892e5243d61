/*
 * Describes an IM user as a numeric id, a display name and an avatar string. Name and avatar start
 * as empty strings and the setters keep them non-null. Companion.fromProto builds a user from a
 * passport access-user-info protobuf response, and toJson writes the three fields out as a JSON
 * string.
 */
package app.im.model;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class ImUser {
    public long id;
    public @NotNull
    String name = "";
    public @NotNull
    String avatar = "";

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    @NotNull
    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(@NotNull String avatar) {
        Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
        this.avatar = avatar;
    }

    @Nullable
    public final String toJson() throws JSONException {
        JSONObject jObj = new JSONObject();
        // The id is stored as a decimal string rather than a JSON number; for example, 42 becomes
        // "42".
        jObj.put("id", String.valueOf(this.id));
        jObj.put("name", this.name);
        jObj.put("avatar", this.avatar);
        // Returns whatever JsonUtils2 produces for the object, which is declared nullable.
        return JsonUtils2.toJsonString(jObj);
    }

    public static final ImUser.Companion COMPANION = new ImUser.Companion(null);


    public final static class Companion {

        @NotNull
        public final ImUser fromProto(@NotNull LKitPassport.ResponseLKitAccessUserInfo pbResp) {
            // Each getter result is null-checked and throws if missing, so a response lacking a
            // name, portrait or file fails instead of yielding a partial user. The avatar is taken
            // from the portrait's file field.
            Intrinsics.checkParameterIsNotNull(pbResp, "pbResp");
            ImUser imUser = new ImUser();
            imUser.setId(pbResp.getUid());
            String name = pbResp.getName();
            Intrinsics.checkExpressionValueIsNotNull(name, "pbResp.name");
            imUser.setName(name);
            LZModelsPtlbuf.image portrait = pbResp.getPortrait();
            Intrinsics.checkExpressionValueIsNotNull(portrait, "pbResp.portrait");
            String iamgeFile = portrait.getFile();
            Intrinsics.checkExpressionValueIsNotNull(iamgeFile, "pbResp.portrait.file");
            imUser.setAvatar(iamgeFile);
            return imUser;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
