package com.zentezo.im5.sdk.async;

/**
 * Work that an {@link Observable} runs and whose result it hands on.
 */
public interface Producer<T> {
    T process();
}
