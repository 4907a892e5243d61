package com.zentezo.im5.sdk.base;

/**
 * Gets an IM5 call's result, or its error.
 */
public interface IM5Observer<T> {
    void onEvent(T result);

    void onError(int errType, int errCode, String errMsg);
}
