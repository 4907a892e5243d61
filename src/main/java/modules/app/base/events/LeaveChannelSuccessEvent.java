package modules.app.base.events;

/** Posted on the EventBus when the live audio engine has left its channel. */
public class LeaveChannelSuccessEvent {
}
