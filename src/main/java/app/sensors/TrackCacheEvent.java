/*
 * Immutable pair of an event name and its properties that SensorsTracker uses to queue track calls
 * made before initialization and to replay them afterwards. It also offers component accessors,
 * copy with per-field defaults, and value-style equals, hashCode and toString.
 */
package app.sensors;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 神策事件缓存
 *
 */
public final class TrackCacheEvent {
    @NotNull
    public final String eventName;
    @NotNull
    public final JSONObject properties;

    /**
     * Both arguments are checked for null before assignment, so a queued event always carries a
     * name and properties.
     */
    public TrackCacheEvent(@NotNull String eventName, @NotNull JSONObject properties) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(properties, "properties");
        this.eventName = eventName;
        this.properties = properties;
    }

    @NotNull
    public final String eventName() {
        return this.eventName;
    }

    @NotNull
    public final JSONObject properties() {
        return this.properties;
    }

    /**
     * Bit 1 of mask keeps the existing eventName and bit 2 keeps the existing properties; for
     * example, mask 1 returns a copy with the original name and the passed-in properties.
     */
    public static /* synthetic */ TrackCacheEvent copy$default(TrackCacheEvent event, String eventName, JSONObject properties, int mask, Object marker) {
        if ((mask & 1) != 0) {
            eventName = event.eventName;
        }

        if ((mask & 2) != 0) {
            properties = event.properties;
        }

        return event.copy(eventName, properties);
    }

    @NotNull
    public final String component1() {
        return this.eventName;
    }

    @NotNull
    public final JSONObject component2() {
        return this.properties;
    }

    @NotNull
    public final TrackCacheEvent copy(@NotNull String eventName, @NotNull JSONObject properties) {
        Intrinsics.checkParameterIsNotNull(eventName, "eventName");
        Intrinsics.checkParameterIsNotNull(properties, "properties");
        return new TrackCacheEvent(eventName, properties);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is always equal; otherwise both fields must match. JSONObject does
        // not override equals, so the properties match only when both events share the same
        // object.
        if (this != other) {
            if (other instanceof TrackCacheEvent) {
                TrackCacheEvent event = (TrackCacheEvent) other;
                if (Intrinsics.areEqual(this.eventName, event.eventName) && Intrinsics.areEqual(this.properties, event.properties)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int propertiesHash = 0;
        String name = this.eventName;
        // Combines the name hash times 31 with the properties hash, using 0 for a null field; the
        // properties hash is identity-based like its equality.
        int result = ((name != null ? name.hashCode() : 0) * 31);
        JSONObject props = this.properties;
        if (props != null) {
            propertiesHash = props.hashCode();
        }

        return result + propertiesHash;
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackCacheEvent(eventName=" + this.eventName + ", properties=" + this.properties + ")";
    }
}
