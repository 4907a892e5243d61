/*
 * Event carrying an emotion id as its value, plus a type of TYPE_GET or TYPE_PUT.
 */
package live.emotion.cache.event;

import app.live.callback.ValueHolder;

public class EmotionEvent extends ValueHolder<Long> {
    public static final int TYPE_GET = 0;//获取
    public static final int TYPE_PUT = 1;
    public int type = TYPE_GET;

    public EmotionEvent(Long value, int type) {
        super(value);
        this.type = type;
    }
}
