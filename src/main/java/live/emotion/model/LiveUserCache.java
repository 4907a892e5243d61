/*
 * Keeps up to 100 recently used live users in memory, keyed by user id, behind a shared static
 * instance. Single puts and lists fill it, and cacheUsers also announces each user on the default
 * EventBus. Reads only touch memory. fetchLiveUsers and requestLiveUsers pass remote loading and
 * the caller's callback to a new LiveUserFetcher on each call.
 */
package live.emotion.model;

import android.util.LruCache;

import app.live.callback.Callback;
import app.live.user2.LiveUserFetcher;
import app.model.LiveUser;

import com.dorvinia.lizhifm.lzlogan.Logz;

import home.chatroom.event.ChatRoomUserInfoGetEvent;

import org.greenrobot.eventbus.EventBus;

import sdk.platform.AppContext;

import java.util.List;

public class LiveUserCache {
    public final int maxSize = 100;
    public LruCache<Long, LiveUser> cache;

    public static LiveUserCache INSTANCE = new LiveUserCache();

    public LiveUserCache() {
        // The cache counts entries, not bytes, because sizeOf is not overridden, so adding the
        // 101st distinct user evicts the least recently used one.
        cache = new LruCache<>(maxSize);
    }

    public static LiveUserCache getInstance() {
        return INSTANCE;
    }

    public void put(LiveUser liveUser) {
        if (liveUser != null) {
            cache.put(liveUser.userId, liveUser);
        }
    }

    public void putAll(List<LiveUser> liveUsers) {
        if (liveUsers != null) {
            for (LiveUser liveUser : liveUsers) {
                put(liveUser);
            }
        }
    }

    /**
     * The chat room's fill: each user cached posts ChatRoomUserInfoGetEvent, so its message items
     * learn that the user is available.
     */
    public void cacheUsers(List<? extends LiveUser> users) {
        if (users != null) {
            for (LiveUser user : users) {
                if (user != null) {
                    put(user);
                    // Posted after the put, so a subscriber that reads the cache for this id finds
                    // the user.
                    EventBus.getDefault().post(new ChatRoomUserInfoGetEvent(user.userId));
                }
            }
        }
    }

    public LiveUser getCachedUser(long userId) {
        return getLiveUser(userId);
    }

    public void clear() {
        cache.evictAll();
    }

    public LiveUser getLiveUser(final long liveUserId) {
        Logz.tag("live_zhongqiu").debug("getLiveUser liveUserId:%d", liveUserId);
        // Ids of 0 or below are never looked up and give null; a hit also moves the entry to most
        // recently used in the LRU order.
        if (liveUserId > 0) {
            final LiveUser liveUser = cache.get(liveUserId);
            if (liveUser != null) {
                Logz.tag("live_zhongqiu").debug("getLiveUser liveUser:%s", liveUser);
                return liveUser;
            }
        }
        return null;
    }


    /**
     * 请求用户信息
     */
    public void fetchLiveUsers(long liveId, List<Long> userIds, Callback<List<LiveUser>> callback) {
        // A null or empty id list makes no request, and the callback is never called.
        if (userIds != null && userIds.size() > 0) {
            requestLiveUsers(liveId, userIds, callback);
        }
    }


    /**
     * 直接请求服务器 数据
     */
    public void requestLiveUsers(long liveId, List<Long> userIds, Callback<List<LiveUser>> callback) {
        // A fresh fetcher is created and initialised with the application context on every call.
        LiveUserFetcher batcher = new LiveUserFetcher(null);
        batcher.init(AppContext.getContext());
        batcher.requestLiveUsers(liveId, userIds, callback);
    }
}
