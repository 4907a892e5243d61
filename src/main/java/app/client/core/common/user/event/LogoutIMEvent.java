package app.client.core.common.user.event;

/**
 * EventBus event: the IM (IM5) logged out: the mine tab asks for a new IM5 token.
 */
public class LogoutIMEvent {
}
