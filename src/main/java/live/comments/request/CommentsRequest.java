/*
 * Serializes the header, live id and optional performance id into a RequestLiveBroadcastComments
 * protobuf message.
 */
package live.comments.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class CommentsRequest extends ScenePacket {


    public long liveId;
    public String performanceId;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveBroadcastComments.Builder builder = LZLiveBusinessPtlbuf.RequestLiveBroadcastComments.newBuilder();
        builder.setHead(getHead())
                .setLiveId(liveId);
        // Protobuf builder setters throw on null, so a null performance id is left unset.
        if (performanceId != null) {
            builder.setPerformanceId(performanceId);
        }
        return builder.build().toByteArray();
    }


}
