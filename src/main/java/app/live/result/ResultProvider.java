package app.live.result;

import androidx.annotation.Nullable;

/**
 * What we want in a later state
 *
 * @param <R> the result type
 */
public interface ResultProvider<R> {
    /**
     * To get the result of the state
     *
     * @return result of the state
     */
    @Nullable
    R get();
}
