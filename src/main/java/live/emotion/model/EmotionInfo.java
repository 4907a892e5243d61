/*
 * Plain model of one emotion, built from its protocol message by fromProto, which copies each
 * field only when the message has it. Absent numeric fields stay at Java defaults (0 or 0f), and
 * absent strings stay null.
 */
package live.emotion.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmotionInfo {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    /**
     * 表情包id
     */
    public long emotionId;

    /**
     * 表情图片地址
     */
    public String image;

    /**
     * 表情名称
     */
    public String emotionName;

    /**
     * 宽高比
     */
    public float aspect;

    /**
     * 放大比例
     */
    public float factor;

    /**
     * svga资源包id
     */
    public long svgaPackageId;

    /**
     * 循环次数
     */
    public int repeatCount;

    /**
     * 停留图片
     */
    public List<String> repeatStopImages;

    /**
     * Returns null only when the argument is null; otherwise it always returns a new instance,
     * even when no field is set.
     */
    @Nullable
    public static EmotionInfo fromProto(LZModelsPtlbuf.liveEmotion liveEmotion) {
        if (liveEmotion != null) {
            EmotionInfo emotionInfo = new EmotionInfo();
            if (liveEmotion.hasEmotionId()) {
                emotionInfo.emotionId = liveEmotion.getEmotionId();
            }

            if (liveEmotion.hasImage()) {
                emotionInfo.image = liveEmotion.getImage();
            }

            if (liveEmotion.hasName()) {
                emotionInfo.emotionName = liveEmotion.getName();
            }

            if (liveEmotion.hasAspect()) {
                emotionInfo.aspect = liveEmotion.getAspect();
            }

            if (liveEmotion.hasFactor()) {
                emotionInfo.factor = liveEmotion.getFactor();
            }

            if (liveEmotion.hasSvgaPackageId()) {
                emotionInfo.svgaPackageId = liveEmotion.getSvgaPackageId();
            }

            if (liveEmotion.hasRepeatCount()) {
                emotionInfo.repeatCount = liveEmotion.getRepeatCount();
            }

            // An empty list in the message leaves repeatStopImages null rather than empty, which
            // EmotionCache.preloadImages checks for. A non-empty list is copied into a new
            // ArrayList.
            if (liveEmotion.getRepeatStopImagesCount() > 0) {
                List<String> repeatStopImages = new ArrayList<>();
                Iterator<String> iterator = liveEmotion.getRepeatStopImagesList().iterator();
                while (iterator.hasNext()) {
                    repeatStopImages.add(iterator.next());
                }
                emotionInfo.repeatStopImages = repeatStopImages;
            }
            return emotionInfo;

        }
        return null;
    }

}
