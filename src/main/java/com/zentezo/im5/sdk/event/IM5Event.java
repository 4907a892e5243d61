package com.zentezo.im5.sdk.event;

/**
 * An IM5 event and its data (the messages or the message).
 */
public class IM5Event {
    public final IM5EventType type;
    public final Object data;

    public IM5Event(IM5EventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
