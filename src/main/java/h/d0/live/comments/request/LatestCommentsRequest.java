/*
 * Serializes a latest-comments request with the head, user id, since id and limit, adding the
 * cursor only when it is non-null.
 */
package h.d0.live.comments.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class LatestCommentsRequest extends ScenePacket {
    public String cursor;
    public int limit;
    public long sinceId;
    public long userId;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveLatestComments.Builder builder = LZLiveBusinessPtlbuf.RequestLiveLatestComments.newBuilder().setHead(getHead()).setUserId(this.userId);
        builder.setSinceId(this.sinceId);
        builder.setLimit(this.limit);
        String cursor = this.cursor;
        // A null cursor leaves the field unset in the message.
        if (cursor != null) {
            builder.setCursor(cursor);
        }
        return builder.build().toByteArray();
    }
}
