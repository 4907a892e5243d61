/*
 * Fieldless event type whose class alone is the signal.
 */
package live.fchannel.event;

public class PlaceholderStateEvent {
}
