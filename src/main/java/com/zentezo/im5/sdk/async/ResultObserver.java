package com.zentezo.im5.sdk.async;

/**
 * Gets the result of an {@link Observable}'s work.
 */
public interface ResultObserver<T> {
    void onResult(T result);
}
