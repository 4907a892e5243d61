/*
 * Serializes a ban-user-list page request into protobuf bytes from the liveId and page fields,
 * which BanUserListScene sets before dispatch.
 */
package app.live.emotions.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

public class BanUserListRequest extends ScenePacket {
    public String liveId;
    public int page;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveGetBanUserList.Builder builder = LZLiveBusinessPtlbuf.RequestLiveGetBanUserList.newBuilder();
        builder.setHead(getHead());
        builder.setPage(page);
        // liveId must be set first; the generated protobuf string setter rejects null.
        builder.setLiveId(liveId);
        return builder.build().toByteArray();
    }
}
