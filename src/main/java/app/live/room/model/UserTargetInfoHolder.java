/*
 * Keeps the latest target user info in one shared instance. updateUserInfo logs whether the
 * response carries a user. If it does, a new UserInfo2 is built from that user and stored;
 * otherwise the previous userInfo stays. Either way INSTANCE is returned.
 */
package app.live.room.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.live.user.UserInfo2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserTargetInfoHolder {
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final UserTargetInfoHolder INSTANCE = new UserTargetInfoHolder();

    /**
     * Null until a response with a user arrives, and a response without one never clears it.
     */
    @Nullable
    public UserInfo2 userInfo;

    @Nullable
    public final UserInfo2 getUserInfo() {
        return userInfo;
    }

    public final void setUserInfo(@Nullable UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public static final class Companion {
        @NotNull
        public final UserTargetInfoHolder updateUserInfo(@NotNull RedMarchBusiness.ResponseRMUserTargetInfo response) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            Logz.tag("liveUserInfo").info("response hasUser " + response.hasUser());
            if (response.hasUser()) {
                // A new object is built each time, so a UserInfo2 handed out earlier is not
                // changed by this update.
                UserInfo2 userInfo = new UserInfo2();
                userInfo.updateFrom(response.getUser());
                getInstance().setUserInfo(userInfo);
            }
            return getInstance();
        }

        @NotNull
        public final UserTargetInfoHolder getInstance() {
            return UserTargetInfoHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
