/*
 * Event carrying an emotion message as its value, with the emotion id kept alongside it.
 */
package live.emotion.cache.event;

import app.live.callback.ValueHolder;

import live.emotion.model.EmotionMessage;

public class EmotionMsgEvent extends ValueHolder<EmotionMessage> {
    public long emotionId;

    public EmotionMsgEvent(long emotionId, EmotionMessage message) {
        super(message);
        this.emotionId = emotionId;
    }
}
