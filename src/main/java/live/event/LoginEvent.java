package live.event;

/** Posted on the EventBus once a user has logged in. */
public class LoginEvent {
}
