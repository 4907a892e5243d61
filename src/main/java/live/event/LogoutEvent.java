package live.event;

/** Posted on the EventBus once the user has logged out. */
public class LogoutEvent {
}
