/*
 * Immutable wrapper around a long live room id, defaulting to 0.
 */
package live.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LiveRoomId {
    public final long value;

    public final long getValue() {
        return this.value;
    }

    public LiveRoomId() {
        this(0, 1, null);
    }

    public LiveRoomId(long value) {
        this.value = value;
    }

    /**
     * Bit 1 of the mask swaps the given value for 0: (42, 1, null) yields 0, (42, 0, null) yields
     * 42.
     */
    public /* synthetic */ LiveRoomId(long value, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : value);
    }
}
