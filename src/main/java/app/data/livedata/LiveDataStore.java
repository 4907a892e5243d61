package app.data.livedata;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps one UnPeekLiveData per data class.
 */
public final class LiveDataStore {
    public final Map<Class<? extends Object>, UnPeekLiveData<Repository<? extends Object>>> liveDataByType = new HashMap<>();

    @NotNull
    public final UnPeekLiveData<Repository<? extends Object>> getLiveData(@NotNull Class<? extends Object> dataType, boolean allowNullValue, boolean allowToClear, int eventSurvivalTime) {
        // Only the first call for a class creates the instance. Later calls return it unchanged
        // and ignore their option arguments. The served UnPeekLiveData (7.x) never replays an
        // event to a later observer, so allowToClear and eventSurvivalTime have nothing to set.
        UnPeekLiveData<Repository<? extends Object>> liveData = liveDataByType.get(dataType);
        if (liveData == null) {
            liveData = new UnPeekLiveData.Builder<Repository<? extends Object>>()
                    .setAllowNullValue(allowNullValue)
                    .create();
            Map<Class<? extends Object>, UnPeekLiveData<Repository<? extends Object>>> map = liveDataByType;
            map.put(dataType, liveData);
        }
        return liveData;
    }

    /**
     * Default-argument bridge. Mask bit 2 sets allowNullValue to false, bit 4 sets allowToClear to
     * true, and bit 8 sets eventSurvivalTime to 1000. Bit 1, the class, has no default.
     */
    public static UnPeekLiveData getLiveData$default(LiveDataStore liveDataStore,
                                                    Class cls, boolean allowNullValue, boolean allowToClear, int eventSurvivalTime, int mask, Object unused) {
        if ((mask & 2) != 0) {
            allowNullValue = false;
        }
        if ((mask & 4) != 0) {
            allowToClear = true;
        }
        if ((mask & 8) != 0) {
            eventSurvivalTime = 1000;
        }
        return liveDataStore.getLiveData(cls, allowNullValue, allowToClear, eventSurvivalTime);
    }
}
