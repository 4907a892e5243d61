package modules.app.base.events;

/** Posted on the EventBus when the live audio engine finished playing the background music. */
public class MusicPlayFinishedEvent {
}
