/*
 * Holds one broadcast comment as a plain mutable object built from its protobuf message, with a
 * readable toString for logging.
 */
package live.broadcast.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class BroadcastComment {

    /**
     * Named values for type; fromProto copies type as sent and does not check it against these.
     */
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
     * Copies each field only when the message reports it as set, so an absent field keeps the Java
     * default: 0 for id, type, returnBtnDuration, source and mode, and null for the strings. For
     * example, a message with only content set yields id 0, type 0 and a null action. Always
     * returns a new object; a null argument fails at the first has check.
     */
    public static BroadcastComment fromProto(LZModelsPtlbuf.broadcastComment broadcastComment) {
        BroadcastComment comment = new BroadcastComment();
        if (broadcastComment.hasId()) {
            comment.id = broadcastComment.getId();
        }
        if (broadcastComment.hasContent()) {
            comment.content = broadcastComment.getContent();
        }
        if (broadcastComment.hasAction()) {
            comment.action = broadcastComment.getAction();
        }
        if (broadcastComment.hasBackgroundImageUrl()) {
            comment.backgroundImageUrl = broadcastComment.getBackgroundImageUrl();
        }
        if (broadcastComment.hasType()) {
            comment.type = broadcastComment.getType();
        }
        if (broadcastComment.hasSvgaUrl()) {
            comment.svgaUrl = broadcastComment.getSvgaUrl();
        }
        if (broadcastComment.hasSvgaDecoration()) {
            comment.svgaDecoration = broadcastComment.getSvgaDecoration();
        }
        if (broadcastComment.hasReturnBtnDuration()) {
            comment.returnBtnDuration = broadcastComment.getReturnBtnDuration();
        }

        if (broadcastComment.hasSource()) {
            comment.source = broadcastComment.getSource();
        }

        if (broadcastComment.hasMode()) {
            comment.mode = broadcastComment.getMode();
        }

        return comment;
    }

    /**
     * Leaves out id, source and mode, so two comments that differ only in those print the same.
     */
    @Override
    public String toString() {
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
