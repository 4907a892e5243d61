/*
 * Serializes a live user info request for one user, a batch of ids, or both, always including the
 * room id.
 */
package app.live.emotions.request;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.scene.packet.ScenePacket;

import java.util.List;

public class LiveUserInfoRequest extends ScenePacket {
    //直播间id
    public long liveId;
    public long userId;
    //可以批量请求
    public List<Long> userIds;
    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveUserInfo.Builder builder = LZLiveBusinessPtlbuf.RequestLiveUserInfo.newBuilder();
        builder.setHead(getHead());
        // Ids of 0 or less leave the single-user field unset; for example, userId 0 with userIds
        // [5, 6] sends only the batch.
        if(userId > 0) {
            builder.setUserId(userId);
        }
        builder.setLiveId(liveId);
        if (userIds != null) {
            builder.addAllUids(userIds);
        }
        return builder.build().toByteArray();
    }
}
