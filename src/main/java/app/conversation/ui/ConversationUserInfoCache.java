/*
 * Keeps one process-wide map from target id to ConversationUserInfo. obtain, the static
 * getInstance and the companion all return the same instance. putUserInfo stores an entry and also
 * posts a UserInfoEvent on the default EventBus, while updateUserInfo only stores. A single
 * optional listener can be told through notifyListener that a target changed.
 */
package app.conversation.ui;

import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import app.im.event.UserInfoEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationUserInfoCache {

    public static final ConversationUserInfoCache.Companion companion = new ConversationUserInfoCache.Companion(null);
    @NotNull
    public static final ConversationUserInfoCache instance = new ConversationUserInfoCache();

    @NotNull
    public final HashMap<String, ConversationUserInfo> userInfoMap = new HashMap<>();

    @Nullable
    public ConversationUserInfoCache.UserInfoListener listener;

    @JvmStatic
    @NotNull
    public static final ConversationUserInfoCache obtain() {
        return companion.getInstance();
    }

    @Nullable
    public final ConversationUserInfo getUserInfo(@NotNull String targetId) {
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        return userInfoMap.get(targetId);
    }

    public final void putUserInfo(@NotNull String targetId, @NotNull ConversationUserInfo userInfo) {
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        // The event is posted before the map is written. A subscriber that runs during post and
        // calls getUserInfo therefore sees the previous entry, or null for a new target.
        EventBus.getDefault().post(new UserInfoEvent(targetId, userInfo));
        userInfoMap.put(targetId, userInfo);
    }

    public final void updateUserInfo(@NotNull String targetId, @Nullable ConversationUserInfo info) {
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        // A null info is ignored and any existing entry stays in place; no event is posted in
        // either case.
        if (info != null) {
            userInfoMap.put(targetId, info);
        }
    }

    public final void setListener(@NotNull UserInfoListener getter) {
        Intrinsics.checkParameterIsNotNull(getter, "getter");
        listener = getter;
    }

    public final void notifyListener(@NotNull String targetId) {
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        UserInfoListener userInfoListener = listener;
        // Does nothing when no listener has been set.
        if (userInfoListener != null) {
            userInfoListener.onTargetChanged(targetId);
        }
    }

    public static final ConversationUserInfoCache getInstance() {
        return instance;
    }

    public static final class Companion {

        public Companion() {
        }

        @JvmStatic
        @NotNull
        public final ConversationUserInfoCache getInstance() {
            return ConversationUserInfoCache.getInstance();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public interface UserInfoListener {
        void onTargetChanged(@NotNull String targetId);
    }
}
