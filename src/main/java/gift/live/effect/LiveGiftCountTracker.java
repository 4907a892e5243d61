/*
 * Keeps, per id, the highest count and level seen so far in two maps held by one lazily created
 * shared instance. The update methods write only when the matching can-check passes, so stored
 * counts only ever rise.
 */
package gift.live.effect;

import java.util.HashMap;
import java.util.Map;

public class LiveGiftCountTracker {
    public static LiveGiftCountTracker instance;
    public Map<Long, Integer> countsById;
    public Map<Long, Integer> levelsById;

    public LiveGiftCountTracker() {
        countsById = new HashMap<>();
        levelsById = new HashMap<>();
    }

    public static LiveGiftCountTracker getInstance() {

        if (instance == null) {
            instance = new LiveGiftCountTracker();
        }

        return instance;
    }

    public void updateCount(long id, int count) {
        if (canUpdateCount(id, count)) countsById.put(id, count);
    }

    public void updateLevel(long id, int level) {
        if (canUpdateLevel(id, level)) levelsById.put(id, level);
    }

    public int getLevel(long id) {
        if (levelsById.get(id) != null) return levelsById.get(id);
        else return 0;
    }

    public boolean canUpdateCount(long id, int count) {
        return countsById.get(id) == null || countsById.get(id) < count;
    }

    public boolean canUpdateLevel(long id, int level) {
        // Ids of zero or below pass whatever is stored, so updateLevel overwrites them even with a
        // lower value: stored 5, then level 2 for id 0, leaves 2.
        return id <= 0 || levelsById.get(id) == null || levelsById.get(id) < level;
    }
}
