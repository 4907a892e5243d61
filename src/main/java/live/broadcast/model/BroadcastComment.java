package live.broadcast.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class BroadcastComment {

    public static final int  TYPE_NORMAL = 0;
    public static final int  TYPE_SPECIAL = 1;

    public long id;
    public String content;
    public String action;
    public String backgroundImageUrl;
    public int type;

    public String svgaUrl;
    public String svgaDecoration;
    public int returnBtnDuration;

    public int source;
    public int mode;

    /**
     * Every field is copied only when present. When absent, id and the ints stay 0, which makes
     * type TYPE_NORMAL, and the strings stay null.
     */
    public static BroadcastComment fromProto(LZModelsPtlbuf.broadcastComment broadcastComment) {
        BroadcastComment broadcastComment1 = new BroadcastComment();
        if (broadcastComment.hasId()) {
            broadcastComment1.id = broadcastComment.getId();
        }
        if (broadcastComment.hasContent()) {
            broadcastComment1.content = broadcastComment.getContent();
        }
        if (broadcastComment.hasAction()) {
            broadcastComment1.action = broadcastComment.getAction();
        }
        if (broadcastComment.hasBackgroundImageUrl()) {
            broadcastComment1.backgroundImageUrl = broadcastComment.getBackgroundImageUrl();
        }
        if (broadcastComment.hasType()) {
            broadcastComment1.type = broadcastComment.getType();
        }
        if (broadcastComment.hasSvgaUrl()) {
            broadcastComment1.svgaUrl = broadcastComment.getSvgaUrl();
        }
        if (broadcastComment.hasSvgaDecoration()) {
            broadcastComment1.svgaDecoration = broadcastComment.getSvgaDecoration();
        }
        if (broadcastComment.hasReturnBtnDuration()) {
            broadcastComment1.returnBtnDuration = broadcastComment.getReturnBtnDuration();
        }

        if (broadcastComment.hasSource()) {
            broadcastComment1.source = broadcastComment.getSource();
        }

        if (broadcastComment.hasMode()) {
            broadcastComment1.mode = broadcastComment.getMode();
        }

        return broadcastComment1;
    }

    @Override
    public String toString() {
        // id, source and mode are not included in this output.
        return "BroadcastComment{" +
                "content='" + content + '\'' +
                ", action='" + action + '\'' +
                ", backgroundUrl='" + backgroundImageUrl + '\'' +
                ", type=" + type +
                ", svgaUrl='" + svgaUrl + '\'' +
                ", svgaDecoration='" + svgaDecoration + '\'' +
                ", returnBtnDuration=" + returnBtnDuration +
                '}';
    }
}
