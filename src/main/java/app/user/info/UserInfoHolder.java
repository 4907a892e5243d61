/*
 * Holds the current UserInfo in a static field shared by every caller, starting from a
 * default-constructed UserInfo. The setter replaces it and rejects null.
 */
package app.user.info;

import com.zentezo.im5.sdk.profile.UserInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UserInfoHolder {
    public static final UserInfoHolder INSTANCE = new UserInfoHolder();

    @NotNull
    public static UserInfo userInfo = new UserInfo();

    @NotNull
    public final UserInfo getUserInfo() {
        return userInfo;
    }

    public final void setUserInfo(@NotNull UserInfo userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "<set-?>");
        UserInfoHolder.userInfo = userInfo;
    }

}
