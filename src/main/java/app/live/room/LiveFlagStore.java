/*
 * Keeps per-live-id flags in one static map.
 */
package app.live.room;

import java.util.HashMap;
import java.util.Map;

public class LiveFlagStore {
    public static Map<Long, Boolean> flagsByLiveId = new HashMap<>();

    public static boolean isFlagged(long liveId) {
        // Tests presence, not the stored value: setFlag(5, false) still makes isFlagged(5) true.
        return flagsByLiveId.get(liveId) != null;
    }

    public static void setFlag(long liveId, boolean flag) {
        flagsByLiveId.put(liveId, flag);
    }
}
