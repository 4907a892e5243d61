/*
 * Keeps up to 100 LiveUser objects by user id in a least-recently-used cache shared through
 * INSTANCE, and announces each cached user on the default EventBus as a ChatRoomUserInfoGetEvent.
 * cacheUsers feeds cacheUser one user at a time, so a list of n users posts n events, and
 * getCachedUser reads entries back.
 */
package home.chatroom.manager;

import android.util.LruCache;

import app.model.LiveUser;
import home.chatroom.event.ChatRoomUserInfoGetEvent;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveUserCache {

    public final int maxSize = 100;
    public final LruCache<Long, LiveUser> liveUserCache;

    public static LiveUserCache getInstance() {
        return INSTANCE;
    }

    public LiveUserCache() {
        super();
        this.liveUserCache = new LruCache<>(this.maxSize);
    }

    public final void cacheUser(@Nullable LiveUser user) {
        if (user != null) {
            // Putting an id that is already cached replaces the old entry and still posts the
            // event; once 100 entries are held, the least recently used one is evicted.
            this.liveUserCache.put(user.userId, user);
            EventBus.getDefault().post(new ChatRoomUserInfoGetEvent(user.userId));
        }
    }

    public final void cacheUsers(@Nullable List<? extends LiveUser> users) {
        if (users != null) {
            for (LiveUser user : users) {
                cacheUser(user);
            }
        }
    }

    public final void clearCache() {
        this.liveUserCache.evictAll();
    }

    @Nullable
    public final LiveUser getCachedUser(long userId) {
        // Ids of zero or below are never looked up and return null, as does a cache miss.
        if (userId > 0L) {
            LiveUser user = this.liveUserCache.get(userId);
            if (user != null) {
                Logz.tag("HomeChatRoom").debug("getLiveUser liveUser:%s", user);
                return user;
            }
        }
        return null;
    }

    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final LiveUserCache getSharedInstance() {
            return LiveUserCache.getInstance();
        }
    }

    public static final Companion Companion = new Companion();

    public static final LiveUserCache INSTANCE = new LiveUserCache();

}
