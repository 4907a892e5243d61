package live.emotion.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

public class EmotionMessage {
    /**
     * 表情包id
     */
    public long emotionId;

    /**
     * 停留图片索引
     */
    public int repeatStopImageIndex;

    /** sending status of the comment that carries it (LiveComment.STATUS_*) */
    public int status;

    /** the kind of emotion, sent with the comment */
    public int type;

    /**
     * Returns null for a null message. A missing index leaves repeatStopImageIndex at 0, which
     * looks the same as a real first index.
     */
    @Nullable
    public static EmotionMessage fromProto(LZModelsPtlbuf.liveEmotionMsg liveEmotionMsg) {
        if (liveEmotionMsg != null) {
            EmotionMessage emotionMessage = new EmotionMessage();
            if (liveEmotionMsg.hasEmotionId()) {
                emotionMessage.emotionId = liveEmotionMsg.getEmotionId();
            }

            if (liveEmotionMsg.hasRepeatStopImageIndex()) {
                emotionMessage.repeatStopImageIndex = liveEmotionMsg.getRepeatStopImageIndex();
            }
            return emotionMessage;
        }
        return null;
    }
}
