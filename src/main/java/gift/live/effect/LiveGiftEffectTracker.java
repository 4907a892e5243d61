/*
 * Records a count, a level and a timestamp per id in three maps, held by one lazily created shared
 * instance. Counts and levels are replaced only by strictly larger values. updateTimestamp writes
 * unconditionally, while updateTimestamps applies the larger-only rule across a list of effects.
 * Getters return 0 for ids never recorded.
 */
package gift.live.effect;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveGiftEffectTracker {
    public static LiveGiftEffectTracker instance;
    public Map<Long, Integer> countsById;
    public Map<Long, Long> timestampsById;
    public Map<Long, Integer> levelsById;

    public LiveGiftEffectTracker() {
        countsById = new HashMap<>();
        timestampsById = new HashMap<>();
        levelsById = new HashMap<>();
    }

    public static LiveGiftEffectTracker getInstance() {
        if (instance == null) {
            instance = new LiveGiftEffectTracker();
        }
        return instance;
    }

    public void updateLevel(long id, int level) {
        if (canUpdateLevel(id, level)) levelsById.put(id, level);
    }

    public void updateCount(long id, int count) {
        if (canUpdateCount(id, count)) countsById.put(id, count);
    }

    public void updateTimestamp(long id, long timestamp) {
        // Overwrites even with an older value; callers that must not move backwards go through
        // canUpdateTimestamp or updateTimestamps.
        timestampsById.put(id, timestamp);
    }

    public long getTimestamp(long id) {
        if (timestampsById.get(id) != null) return timestampsById.get(id);
        else return 0;
    }

    public int getLevel(long id) {
        if (levelsById.get(id) != null) return levelsById.get(id);
        else return 0;
    }

    public int getCount(long id) {
        if (countsById.get(id) != null) return countsById.get(id);
        else return 0;
    }

    /**
     * The count last shown for the id, which the shown state records through updateLevel; 0 when
     * none was shown yet. updateCount's count is not read here: the receive presenters raise it to
     * a hit's sum before the hit is shown.
     */
    public int getNextCount(long id) {
        return getLevel(id);
    }

    public boolean canUpdateLevel(long id, int level) {
        // Strictly greater wins, so an equal level leaves the map untouched. Unlike
        // LiveGiftCountTracker, no id range bypasses this check.
        return levelsById.get(id) == null || levelsById.get(id) < level;
    }

    public boolean canUpdateCount(long id, int count) {
        return countsById.get(id) == null || countsById.get(id) < count;
    }

    public boolean canUpdateTimestamp(long id, long timestamp) {
        return timestampsById.get(id) == null || timestampsById.get(id) < timestamp;
    }

    /**
     * Walks the effects in list order, so the stored timestamp ends as the largest seen: 30, 10,
     * 50 over a stored 20 leaves 50. An empty list changes nothing.
     */
    public void updateTimestamps(long id, List<LZModelsPtlbuf.liveGiftEffect> effects) {
        for (LZModelsPtlbuf.liveGiftEffect effect : effects) {
            if (canUpdateTimestamp(id, effect.getTimestamp())) updateTimestamp(id, effect.getTimestamp());
        }
    }
}
