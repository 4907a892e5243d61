/*
 * Serializes a send-comment request. Its public fields are filled by SendCommentScene before write
 * runs. User id, type and reply id are always set, while flags, photo, content and at-users are
 * set only when given.
 */
package h.d0.live.comments.request;

import com.alletec.redmarch.base.models.bean.base.AtUser;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import app.scene.packet.ScenePacket;

public class FChannelCommentRequest extends ScenePacket {
    /**
     * Sentinel meaning that no flags are set; the flags field starts at this value.
     */
    public static final int NONE = -1;
    public String content;
    public List<AtUser> atUsers;
    public int flags = -1;
    public LZModelsPtlbuf.photoReqUpload photo;
    public long replyId;
    public int type;
    public long userId;

    @Override
    public byte[] write() {
        LZLiveBusinessPtlbuf.RequestLiveFChannelComment.Builder builder = LZLiveBusinessPtlbuf.RequestLiveFChannelComment.newBuilder().setHead(getHead());
        builder.setUserId(this.userId);
        builder.setType(this.type);
        builder.setReplyId(this.replyId);
        int flags = this.flags;
        // Only -1 leaves flags unset, so a flags value of 0 is still written.
        if (flags != -1) {
            builder.setFlags(flags);
        }
        LZModelsPtlbuf.photoReqUpload upload = this.photo;
        if (upload != null) {
            builder.setPhoto(upload);
        }
        String content = this.content;
        if (content != null) {
            builder.setContent(content);
        }
        List<AtUser> list = this.atUsers;
        // A null or empty list adds no at-users.
        if (list != null && !list.isEmpty()) {
            for (AtUser atUser : this.atUsers) {
                // Concatenating with an empty string turns a null name into the text "null"
                // instead of failing.
                builder.addAtUsers(LZModelsPtlbuf.atUser.newBuilder().setName("" + atUser.name).setUserId(atUser.userId).build());
            }
        }
        return builder.build().toByteArray();
    }
}
