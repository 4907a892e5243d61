/*
 * ViewModel holding one LiveDataStore, so each data class maps to a single UnPeekLiveData for as
 * long as the ViewModel lives.
 */
package app.data.livedata;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public class LiveDataViewModel extends ViewModel {
    public final LiveDataStore repository = new LiveDataStore();

    @NotNull
    public UnPeekLiveData<Repository<? extends Object>> getLiveData(@NotNull Class<? extends Object> dataType) {
        // Mask 14 sets bits 2, 4 and 8, so the passed false, false, 0 become allowNullValue false,
        // allowToClear true and eventSurvivalTime 1000.
        return LiveDataStore.getLiveData$default(repository, dataType, false, false, 0, 14, null);

    }

    @NotNull
    public UnPeekLiveData<Repository<? extends Object>> getLiveDataWithOptions(
            @NotNull Class<? extends Object> dataType,
            boolean allowNullValue,
            boolean allowToClear,
            int eventSurvivalTime) {
        return repository.getLiveData(dataType, allowNullValue, allowToClear, eventSurvivalTime);
    }
}
