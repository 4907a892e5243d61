/*
 * Gift-polling request body: write serializes a RequestLiveGiftPolling with the packet head,
 * sequence and channelId, and sets pollKey only when it is non-null, since protobuf builders
 * reject null strings.
 */
package live.gift.poll;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class GiftPollingRequestBody extends ScenePacket {
    public long channelId;
    public String pollKey;
    public long sequence;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveGiftPolling.Builder builder = LZLiveBusinessPtlbuf.RequestLiveGiftPolling.newBuilder();
        builder.setHead(getHead()).setSequence(this.sequence).setChannelId(this.channelId);
        if (this.pollKey != null) {
            builder.setPollKey(this.pollKey);
        }
        return builder.build().toByteArray();
    }
}
