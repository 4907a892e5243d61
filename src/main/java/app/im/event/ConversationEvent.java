package app.im.event;

import r.c.a.d_2;
import r.c.a.e;

/**
 * 会话事件（包含targetId）
 *
 */
public final class ConversationEvent {
    @d_2
    public final String targetId;
    @e
    public final String extra;

    /**
     * Both values are stored as given; nothing here checks targetId or extra for null.
     */
    public ConversationEvent(@d_2 String targetId, @e String extra) {
        this.targetId = targetId;
        this.extra = extra;
    }

    @e
    public final String getExtra() {
        return this.extra;
    }

    @d_2
    public final String getTargetId() {
        return this.targetId;
    }
}
