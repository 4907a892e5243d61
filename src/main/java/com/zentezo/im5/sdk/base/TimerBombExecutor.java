package com.zentezo.im5.sdk.base;

/**
 * What a {@link TimerBomb} runs when it goes off.
 */
public interface TimerBombExecutor {
    void execute();
}
