/*
 * Empty event whose constructor logs each creation under the giftSend- tag.
 */
package gift.effect.event;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * 关闭 SVGA 视图的事件。
 */
public class CloseSvgaViewEvent {

    public CloseSvgaViewEvent() {
        Logz.tag("giftSend-").log("CloseSvgaViewEvent");
    }

}
