/*
 * Carries the holder, comment and emotion info across an asynchronous SVGA parse. On success it
 * schedules playback through EmotionStartRunnable 100 ms later, and a parse error is ignored.
 */
package app.live.chat.item;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import live.comment.model.LiveComment;
import live.emotion.model.EmotionInfo;

public class EmotionParseCallback implements SVGAParser.ParseCompletion {

    public final SvgaEmotionViewHolder holder;
    public final LiveComment comment;
    public final EmotionInfo info;

    public EmotionParseCallback(SvgaEmotionViewHolder holder, LiveComment comment, EmotionInfo info) {
        this.holder = holder;
        this.comment = comment;
        this.info = info;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Posting through the view runs playback on the main thread.
        holder.svgaView.postDelayed(new EmotionStartRunnable(this, videoItem), 100);
    }

    @Override
    public void onError() {

    }
}
