/*
 * Sends one comment to a live room. The constructors fix the comment type: 0 for text with
 * optional at-users and a photo taken from a LiveComment, 4 for text with caller flags, and 32 for
 * a content-less entry tied to a reply id. Each of them delegates to the full constructor, which
 * takes the user id from the session's channel id at construction time. doRequest copies the
 * fields into the task's FChannelCommentRequest and dispatches it. onResponse may show a server
 * prompt before it notifies the callback, and toResult or getComment then read the response held
 * by the task.
 */
package h.d0.live.comments.scene;

import com.alletec.redmarch.base.models.bean.base.AtUser;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.util.PromptUtils;

import live.comment.model.LiveComment;
import live.fchannel.FChannelSession;

import app.live.comment.response.CommentResponseHolder;

import h.d0.live.comments.request.FChannelCommentRequest;
import h.d0.live.comments.task.FChannelCommentTask;

import net.bravotix.SceneTask;

import java.util.List;

public class SendCommentScene extends SceneTask implements ResponseHandle {
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final String SCENE_TAG = "ITSendLiveCommentScene";
    public static final String TAG = "FChannelITSendLiveCommentScene";
    public List<AtUser> atUsers;
    public LiveComment comment;
    public String content;
    public int flags;
    public LZModelsPtlbuf.photoReqUpload photo;
    public long replyId;
    public int type;
    public FChannelCommentTask task = new FChannelCommentTask();
    public FChannelSession session;
    public long channelId;
    /**
     * Set from the session's channel id in the full constructor, not from the channelId argument.
     */
    public long userId;

    @Override
    public int doRequest() {
        Logz.tag(TAG).info("dispatch mSession.hasNoHostChannel() : " + this.session.isJoinable() + " mSession.isChannel() : " + this.session.isEnabled() + "   isEightMicType = " + this.session.isStatusReady());
        FChannelCommentRequest fChannelCommentRequest = (FChannelCommentRequest) this.task.getRequest();
        fChannelCommentRequest.userId = this.userId;
        fChannelCommentRequest.content = this.content;
        fChannelCommentRequest.type = this.type;
        // A flags value of -1 from the text and reply constructors matches the request's NONE
        // value, so no flags are sent.
        fChannelCommentRequest.flags = this.flags;
        fChannelCommentRequest.photo = this.photo;
        fChannelCommentRequest.atUsers = this.atUsers;
        fChannelCommentRequest.replyId = this.replyId;
        return dispatch(this.task, this);
    }

    public LZLiveBusinessPtlbuf.ResponseLiveFChannelComment getComment() {
        // Null until the task holds a parsed response.
        return this.task.get();
    }

    @Override
    public int getType() {
        return this.task.getOP();
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp reqResp) {
        Logz.tag(TAG).info("onResponse mSession.hasNoHostChannel() : " + this.session.isJoinable() + " mSession.isChannel() : " + this.session.isEnabled() + "   isEightMicType = " + this.session.isStatusReady());
        // Prompts are shown only for errType 0 or 4; for other types the response is not examined.
        if (errType == 0 || errType == 4) {
            LZLiveBusinessPtlbuf.ResponseLiveFChannelComment fChannelComment = this.task.get();
            if (fChannelComment != null && fChannelComment.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(fChannelComment.getPrompt());
            }
        }
        // The callback always runs, after any prompt.
        this.callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    public CommentResponseHolder toResult() {
        // The holder receives the response as it is, which is null if none was parsed.
        return new CommentResponseHolder(this.task.get());
    }

    public SendCommentScene(long channelId, String content, List<AtUser> atUsers) {
        // Type 0 with flags -1 (unset), no photo and reply id 0.
        this(channelId, content, 0, -1, null, atUsers, 0);
    }

    public SendCommentScene(long channelId, String content, int flags) {
        // Type 4 with the caller's flags and no at-users or photo.
        this(channelId, content, 4, flags, null, null, 0);
    }

    public SendCommentScene(long channelId, String content, int type, int flags, LZModelsPtlbuf.photoReqUpload photo, List<AtUser> atUsers, long replyId) {
        // The session is read once, so a later change to its channel id does not affect this
        // scene.
        FChannelSession instance = FChannelSession.getInstance();
        this.session = instance;
        this.channelId = channelId;
        this.userId = instance.getChannelId();
        this.content = content;
        this.type = type;
        this.flags = flags;
        this.photo = photo;
        this.atUsers = atUsers;
        this.replyId = replyId;
    }

    public SendCommentScene(long channelId, LiveComment liveComment, long replyId) {
        // Type 32 with no content, carrying only the reply id; the casts pick the full
        // constructor.
        this(channelId, (String) null, 32, -1, (LZModelsPtlbuf.photoReqUpload) null, (List<AtUser>) null, replyId);
        this.comment = liveComment;
    }

    public SendCommentScene(long channelId, LiveComment liveComment) {
        // Delegates to the type-0 text constructor, so liveComment must be non-null.
        this(channelId, liveComment.content, liveComment.atUsers);
        this.comment = liveComment;
        // Attach the comment's picture as an upload description when it has one.
        if (liveComment.hasMedia() && liveComment.media != null) {
            LZModelsPtlbuf.photoReqUpload.Builder photoBuilder = LZModelsPtlbuf.photoReqUpload.newBuilder();
            // The media size is narrowed to int for this field.
            photoBuilder.setSize((int) liveComment.media.size);
            photoBuilder.setWidth(liveComment.media.width);
            photoBuilder.setHeight(liveComment.media.height);
            // The boolean origin marker is written as 1 or 0.
            photoBuilder.setOriginal(liveComment.media.isOrigin ? 1 : 0);
            String format = liveComment.media.format;
            // A null format leaves that field unset.
            if (format != null) {
                photoBuilder.setFormat(format);
            }
            this.photo = photoBuilder.build();
        }
    }
}
