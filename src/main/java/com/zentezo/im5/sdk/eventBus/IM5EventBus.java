package com.zentezo.im5.sdk.eventBus;

import org.greenrobot.eventbus.EventBus;

/**
 * The IM5 SDK's own event bus, apart from the app's default one.
 */
public final class IM5EventBus {
    private static final EventBus INSTANCE = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).build();

    private IM5EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }
}
