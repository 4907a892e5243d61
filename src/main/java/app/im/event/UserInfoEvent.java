package app.im.event;

import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;

import r.c.a.d_2;

/**
 * 用户信息事件（包含userInfo和targetId）
 *
 */
public final class UserInfoEvent {
    @d_2
    public final String targetId;
    @d_2
    public final ConversationUserInfo userInfo;

    /**
     * Stores both references as given, so userInfo is the same object the sender passed in.
     */
    public UserInfoEvent(@d_2 String targetId, @d_2 ConversationUserInfo userInfo) {
        this.targetId = targetId;
        this.userInfo = userInfo;
    }

    @d_2
    public final String getTargetId() {
        return this.targetId;
    }

    @d_2
    public final ConversationUserInfo getUserInfo() {
        return this.userInfo;
    }
}
