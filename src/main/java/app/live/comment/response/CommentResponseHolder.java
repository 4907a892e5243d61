/*
 * Wraps either a send-comment response or a channel-comment response so callers read comment id,
 * emotion stop index, prompt and raw payload the same way. Each accessor uses sendComment when it
 * is non-null and otherwise fChannelComment. Each constructor sets only one of them, leaving the
 * other null, and the has* methods report field presence from the same chosen response.
 */
package app.live.comment.response;

import com.google.protobuf.ByteString;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class CommentResponseHolder {

    public LZLiveBusinessPtlbuf.ResponseSendLiveComment sendComment;

    public LZLiveBusinessPtlbuf.ResponseLiveFChannelComment fChannelComment;

    public CommentResponseHolder(LZLiveBusinessPtlbuf.ResponseSendLiveComment sendComment) {
        this.sendComment = sendComment;
    }

    public CommentResponseHolder(LZLiveBusinessPtlbuf.ResponseLiveFChannelComment fChannelComment) {
        this.fChannelComment = fChannelComment;
    }

    public long getCommentId() {
        return sendComment != null ? sendComment.getCommentId() : fChannelComment.getCommentId();
    }

    public int getEmotionRepeatStopIndex() {
        return sendComment != null ? sendComment.getEmotionRepeatStopImageIndex() :
                fChannelComment.getEmotionRepeatStopImageIndex();
    }

    public LZModelsPtlbuf.Prompt getPrompt() {
        return sendComment != null ? sendComment.getPrompt() : fChannelComment.getPrompt();
    }

    /**
     * Raw bytes and raw type come from the rRaw fields. hasRawBytes and hasRawType tell whether
     * they were set before reading.
     */
    public ByteString getRawBytes() {
        return sendComment != null ? sendComment.getRRaw() : fChannelComment.getRRaw();
    }

    public int getRawType() {
        return sendComment != null ? sendComment.getRRawType() : fChannelComment.getRRawType();
    }

    public boolean hasCommentId() {
        return sendComment != null ? sendComment.hasCommentId() : fChannelComment.hasCommentId();
    }

    public boolean hasPrompt() {
        return sendComment != null ? sendComment.hasPrompt() : fChannelComment.hasPrompt();
    }

    public boolean hasRawBytes() {
        return sendComment != null ? sendComment.hasRRaw() : fChannelComment.hasRRaw();
    }

    public boolean hasRawType() {
        return sendComment != null ? sendComment.hasRRawType() : fChannelComment.hasRRawType();
    }
}
