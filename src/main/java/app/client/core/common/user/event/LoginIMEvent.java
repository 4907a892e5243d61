package app.client.core.common.user.event;

/**
 * EventBus event: the IM (IM5) logged in: the chat room can be joined.
 */
public class LoginIMEvent {
}
