/*
 * Looks up integer A/B config values by name through AdhocTracker and keeps each result in a
 * static cache, so later calls for the same name skip the tracker until clearCache runs. The
 * $default helpers fill skipped arguments from a bit mask, giving a 15000 timeout and a 0 fallback
 * value.
 */
package app.runtime.core;

import app.tracker.AdhocTracker;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmOverloads;
import org.jetbrains.annotations.NotNull;

public final class AbConfigManager {
    /**
     * Map shared by every instance, keyed by config name; entries stay until clearCache empties
     * it.
     */
    public static final HashMap<String, Integer> cache = new HashMap<>();

    @JvmOverloads
    public final void setRequestTimeout(int timeout) {
        AdhocTracker.queryWithTimeout(timeout, Listener.INSTANCE);
    }

    @JvmOverloads
    public final int getIntValue(@NotNull String abName, int disValue) {
        Intrinsics.checkParameterIsNotNull(abName, "abName");
        try {
            if (cache.containsKey(abName)) {
                Integer num = cache.get(abName);
                if (num == null) {
                    Intrinsics.throwNpe();
                }
                return num.intValue();
            }
            // Whatever the tracker returns is cached, so a later call with another disValue still
            // gets this value.
            Integer valueOf = AdhocTracker.getConfig(abName, disValue);
            Map<String, Integer> map = cache;
            Intrinsics.checkExpressionValueIsNotNull(valueOf, "value");
            map.put(abName, valueOf);
            return valueOf.intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return disValue;
        }
    }

    @JvmOverloads
    public final void clearCache() {
        cache.clear();
    }

    @JvmOverloads
    public final int getIntDefault(String key) {
        // Mask 2 sets bit 1, so getIntDefault("x") becomes getIntValue("x", 0).
        return getIntValue$default(this, key, 0, 2, null);
    }

    @JvmOverloads
    public final void setRequestTimeout() {
        setRequestTimeout$default(this, 0, 1, null);
    }

    public static final AbConfigManager INSTANCE = new AbConfigManager();

    // Default timeout is 15000 when bit 0 of the mask is set
    public static void setRequestTimeout$default(AbConfigManager abConfigManager, int timeout, int mask, Object unused) {
        if ((mask & 1) != 0) {
            timeout = 15000;
        }
        abConfigManager.setRequestTimeout(timeout);
    }

    // Default value is 0 when bit 1 of the mask is set
    public static int getIntValue$default(AbConfigManager abConfigManager, String abName, int disValue, int mask, Object unused) {
        if ((mask & 2) != 0) {
            disValue = 0;
        }
        return abConfigManager.getIntValue(abName, disValue);
    }

}
