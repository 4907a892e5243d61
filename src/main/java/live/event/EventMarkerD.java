package live.event;

/**
 * Empty final class whose instances carry no data, only their type.
 */
public final class EventMarkerD {
    public EventMarkerD() {
    }
}
