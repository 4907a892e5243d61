package app.cache.storage.entry;

import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo;

import m.i2.t.f0;

import r.c.a.d_2;
import r.c.a.e;

/**
 * Entries order by info timestamp, oldest first.
 */
public final class CacheEntry implements Comparable<CacheEntry> {
    @d_2
    public final String key;
    @e public final CacheInfo info;

    public CacheEntry(@d_2 String key, @e CacheInfo info) {
        f0.q(key, "key");
        this.key = key;
        this.info = info;
    }

    @Override
    public int compareTo(@d_2 CacheEntry other) {
        f0.q(other, "other");

        // an entry without cache info compares equal to any other
        if (this.info == null) {
            return 0;
        }

        long thisValue = this.info.getTimestamp();
        // Missing info on the other side counts as timestamp 0. So this=5 and other=null gives 1.
        long otherValue = other.info != null ? other.info.getTimestamp() : 0;

        return thisValue < otherValue ? -1 : thisValue == otherValue ? 0 : 1;
    }

    @d_2
    public final String getKey() {
        return this.key;
    }

    @e
    public final CacheInfo getInfo() {
        return this.info;
    }
}
