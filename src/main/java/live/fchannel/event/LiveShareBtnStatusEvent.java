/*
 * Immutable value event telling whether the share button is enabled. Equality depends only on that
 * one flag, and the copy helpers always return new instances.
 */
package live.fchannel.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveShareBtnStatusEvent {
    public final boolean enable;

    public final boolean isEnable() {
        return this.enable;
    }

    /**
     * Bit 1 of mask means keep the event's own flag. With mask 1, enable=false on an enabled event
     * yields an enabled copy; with mask 0, the passed false is used.
     */
    public static LiveShareBtnStatusEvent copyDefault(LiveShareBtnStatusEvent event, boolean enable, int mask, Object marker) {
        if ((mask & 1) != 0) {
            enable = event.enable;
        }

        return event.copy(enable);
    }

    public final boolean getEnable() {
        return this.enable;
    }

    @NotNull
    public final LiveShareBtnStatusEvent copy(boolean enable) {
        return new LiveShareBtnStatusEvent(enable);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equal when it is the same instance or another LiveShareBtnStatusEvent with the same
        // enable; null or other types give false.
        if (this != other) {
            if (other instanceof LiveShareBtnStatusEvent) {
                LiveShareBtnStatusEvent that = (LiveShareBtnStatusEvent) other;
                if (this.enable == that.enable) {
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
        // Hashes true to 1 and false to 0, which agrees with equals.
        boolean value = this.enable;
        int result = value ? 1 : 0;
        if (value) {
            result = 1;
        }

        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return "LiveShareBtnStatusEvent(isEnable=" + this.enable + ")";
    }

    public LiveShareBtnStatusEvent(boolean enable) {
        this.enable = enable;
    }
}
