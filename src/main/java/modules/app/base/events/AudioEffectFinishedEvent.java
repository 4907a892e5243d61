package modules.app.base.events;

/** Posted on the EventBus when the live audio engine finished playing a sound effect. */
public class AudioEffectFinishedEvent {
}
