/*
 * Event with no fields; only its type carries meaning.
 */
package live.fchannel.event;

public class PlaceholderEvent {

    public PlaceholderEvent() {
    }
}
