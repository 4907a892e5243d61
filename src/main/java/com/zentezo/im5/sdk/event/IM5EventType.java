package com.zentezo.im5.sdk.event;

/**
 * Kinds of IM5 events: new messages arrived, a sent message was attached (stored and queued).
 */
public enum IM5EventType {
    EVENT_HAS_NEW_MSG,
    EVENT_SEND_MSG_ATTACH
}
