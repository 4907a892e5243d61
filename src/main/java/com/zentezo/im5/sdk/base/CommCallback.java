package com.zentezo.im5.sdk.base;

/**
 * The outcome of an IM5 call with no result.
 */
public interface CommCallback {
    void onSuccess();

    void onFail(int errType, int errCode, String errMsg);
}
