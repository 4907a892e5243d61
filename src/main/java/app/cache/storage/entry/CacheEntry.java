/*
 * Pairs a cache key with an optional CacheInfo and orders entries by the info's timestamp,
 * ascending, so a sorted list starts with the oldest entries. A missing info ranks as timestamp 0.
 * Both fields are final and set once in the constructor.
 */
package app.cache.storage.entry;

import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheEntry implements Comparable<CacheEntry> {
    @NotNull
    public final String key;
    @Nullable public final CacheInfo info;

    public CacheEntry(@NotNull String key, @Nullable CacheInfo info) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.key = key;
        this.info = info;
    }

    @Override
    public int compareTo(@NotNull CacheEntry other) {
        Intrinsics.checkParameterIsNotNull(other, "other");

        // an entry without cache info counts as timestamp 0
        if (this.info == null) {
            long otherTimestamp = other.info != null ? other.info.getTimestamp() : 0;
            // Example: this info null and other timestamp 500 gives -1; both infos null gives 0;
            // other timestamp -5 gives 1.
            return 0 < otherTimestamp ? -1 : otherTimestamp == 0 ? 0 : 1;
        }

        long thisValue = this.info.getTimestamp();
        long otherValue = other.info != null ? other.info.getTimestamp() : 0;

        // Compares with < and == rather than subtracting, so large timestamps cannot overflow the
        // int result.
        return thisValue < otherValue ? -1 : thisValue == otherValue ? 0 : 1;
    }

    @NotNull
    public final String getKey() {
        return this.key;
    }

    @Nullable
    public final CacheInfo getInfo() {
        return this.info;
    }
}
