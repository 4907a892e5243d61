/*
 * Serializes an emotions request with the packet head and, when present, the performance id that
 * LiveEmotionsScene copies from its tag.
 */
package app.live.emotions.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class LiveEmotionsRequest extends ScenePacket {
    public String performanceId;
    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveEmotions.Builder builder = LZLiveBusinessPtlbuf.RequestLiveEmotions.newBuilder();
        builder.setHead(getHead());
        // A null id leaves the field unset instead of reaching the protobuf setter.
        if(performanceId != null) {
            builder.setPerformanceId(performanceId);
        }
        return builder.build().toByteArray();
    }
}
