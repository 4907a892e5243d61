/*
 * Keeps up to 100 ImUser objects in memory, keyed by user id, behind one shared static instance.
 * Once the cache is full, the least recently used entry is evicted.
 */
package app.im.model;

import android.util.LruCache;

public class UserCache {

    public static UserCache INSTANCE = new UserCache();
    public LruCache<Long,ImUser> cache;
    public final int maxSize = 100;

    public UserCache() {
        cache = new LruCache<>(maxSize);
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public void put(ImUser user){
        if(user != null){
            // A null user is ignored, and a second user with the same id replaces the first.
            cache.put(user.getId(),user);
        }
    }

    public ImUser get(long uid){
        // An id of zero or below returns null without touching the cache.
        if(uid > 0){
            ImUser user = cache.get(uid);
            if(user != null){
                return user;
            }
        }
        return null;
    }
}
