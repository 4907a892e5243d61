/*
 * Immutable event pairing a conversation target id with that target's user info. Both are required
 * to be non-null and are stored exactly as the constructor receives them.
 */
package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 用户信息事件（包含userInfo和targetId）
 *
 */
public final class UserInfoEvent {
    @NotNull
    public final String targetId;
    @NotNull
    public final ConversationUserInfo userInfo;

    public UserInfoEvent(@NotNull String targetId, @NotNull ConversationUserInfo userInfo) {
        this.targetId = targetId;
        this.userInfo = userInfo;
    }

    @NotNull
    public final String getTargetId() {
        return this.targetId;
    }

    @NotNull
    public final ConversationUserInfo getUserInfo() {
        return this.userInfo;
    }
}
