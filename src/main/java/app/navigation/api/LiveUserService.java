package app.navigation.api;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * State comes in two ways: an Integer callback through observeState, or the UnPeekLiveData from
 * getLiveData.
 */
public interface LiveUserService {
    void observeState(@NotNull Function1<? super Integer, Unit> callback);

    // com.kunminx.architecture.ui.callback.UnPeekLiveData<java.lang.Integer>
    @NotNull
    UnPeekLiveData<Integer> getLiveData();

    void refresh();

    /**
     * report takes a non-null name. recordDuration accepts a null name.
     */
    void report(@NotNull String name, int first, int second);

    void recordDuration(@Nullable String name, long duration);

    void logout();

    /** Starts the IM SDK (InitIm5Task). */
    void init();

    /** Keeps the IM token and temporary user id that the server gave for this user. */
    void saveImToken(@NotNull String token, long tempUserId);

    /** Binds this device's push token, of the given push channel type, to the user. */
    void bindPushToken(@NotNull String token, int pushType, int appType);
}
