package app.live.emotions.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class BanUserListRequest extends ScenePacket {
    public String liveId;
    public int page;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveGetBanUserList.b builder = LZLiveBusinessPtlbuf.RequestLiveGetBanUserList.newBuilder();
        // Unlike the other requests, every field here is written without a condition.
        builder.q(getHead());
        builder.o(page);
        builder.r(liveId);
        return builder.build().toByteArray();
    }
}
