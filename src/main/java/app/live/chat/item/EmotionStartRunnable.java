/*
 * Delayed task that passes the parsed animation, together with the comment and emotion info held
 * by its callback, to the holder for playback.
 */
package app.live.chat.item;

import com.opensource.svgaplayer.SVGAVideoEntity;

public class EmotionStartRunnable implements Runnable {

    public final EmotionParseCallback callback;
    public final SVGAVideoEntity entity;

    public EmotionStartRunnable(EmotionParseCallback callback, SVGAVideoEntity entity) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void run() {
        callback.holder.playEmotionAnim(callback.comment, entity, callback.info);
    }
}
