/*
 * Sends live comments through the network dispatcher and tracks users who are @-mentioned while
 * typing. onUserSelected fills the shared atUsers cache. onAtUserAdded and checkAtUser copy onto
 * the comment each cached user whose "@name " tag appears in its text, then empty the cache before
 * the comment is queued or handed to LiveFChannelCommentModel. Finished scenes return through
 * onSceneEnd, which either handles the response (prompt, listener, optional image dialog) or
 * reports failure. setListener must be called before any scene ends, because the response path
 * uses the listener without a null check.
 */
package app.live.comment.presenter;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.alletec.redmarch.base.models.bean.base.AtUser;
import com.alletec.redmarch.live.comment.bean.LiveCommentPhotoUpload;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.callback.Callback;
import app.model.LiveUser;
import app.util.NetworkErrorUtils;
import app.util.PromptUtils;
import live.comment.model.LiveComment;
import live.chat.contract.AtUserContract;
import app.live.comment.model.LiveFChannelCommentModel;
import app.live.comment.cache.RedPacketRemindCache;
import app.live.comment.response.CommentResponseHolder;
import h.d0.live.comments.scene.SendCommentScene;
import live.fchannel.base.BasePresenter2;
import live.fchannel.FChannelSession;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentSendPresenter extends BasePresenter2 implements AtUserContract.AtUserPresenter, SceneCallback {
    public final String TAG = LiveCommentSendPresenter.class.getSimpleName();
    public List<AtUser> atUsers;
    public LiveFChannelCommentModel commentHelper;
    public AtUserContract.CommentActionListener listener;
    public FChannelSession userInfo;

    public LiveCommentSendPresenter() {
        userInfo = FChannelSession.getInstance();
        atUsers = new ArrayList<>();
        commentHelper = new LiveFChannelCommentModel();
        // Registers for the two dispatcher codes this presenter handles. onDestroy removes the
        // same two, so any code added here must also be removed there, or the dispatcher keeps
        // this presenter as a listener after it is destroyed.
        NetConfig.getDispatcher().addListener(4615, this);
        NetConfig.getDispatcher().addListener(4885, this);


    }

    /**
     * 更新评论表情状态并通知监听方
     */
    private void changCommentType(int status, LiveComment comment) {
        if (comment != null) {
            comment.emotion.status = status;
            listener.onCommentUpdated(comment);
        }
    }

    /**
     * 处理弹窗
     */
    private void handleImageDialog(String content, ByteString rawBytes) {
        try {
            // A malformed payload throws InvalidProtocolBufferException, which is only logged
            // below, so nothing is cached or shown.
            LZModelsPtlbuf.imageDialog dialogInfo = LZModelsPtlbuf.imageDialog.parseFrom(rawBytes);
            if (dialogInfo != null) {
                RedPacketRemindCache.getInstance().saveImageDialog(dialogInfo);
                //显示弹窗
                listener.onImageDialog(content, dialogInfo);
            }
        } catch (InvalidProtocolBufferException e) {
            Logger2.logException(e);
        }
    }

    /**
     * 发送消息后处理返回结果
     */
    private LiveCommentPhotoUpload handleSendResult(SendCommentScene scene) {
        long liveId = scene.channelId;
        CommentResponseHolder holder = scene.toResult();
        // holder may be null. The prompt is shown only when one is present, but the listener at
        // the next step still receives the holder, even when it is null.
        if (holder != null && holder.hasPrompt()) {
            //有提示时展示提示
            PromptUtils.getInstance().showPrompt(holder.getPrompt());
        }
        //通知监听方
        listener.onSendResult(scene, holder);


        // A scene with channelId 0 can pass only through userInfo.isEnabled(). In both cases the
        // raw payload must be present with raw type 1 before the dialog is parsed.
        if ((liveId > 0 && liveId == getLiveId()) || userInfo.isEnabled()) {
            //当前直播间的评论，或会话可用时，处理图片弹窗
            if (holder != null && holder.hasRawType() && holder.hasRawBytes() && holder.getRawType() == 1) {
                handleImageDialog(scene.content, holder.getRawBytes());
            }
        }

        return null;
    }


    /**
     * 加入传送队列
     */
    private void enqueueSend(SendCommentScene scene) {
        NetConfig.getDispatcher().send(scene);
    }


    /**
     * 选择@人员
     *
     * @param user
     */
    @Override
    public void onUserSelected(LiveUser user) {
        //当前用户不存在时则维护缓存，以便发送时携带该用户信息
        boolean hasUser = false;
        // Users are matched by userId. Selecting the same user again only refreshes the stored
        // name, so the cache keeps one entry per user, and searchAtUsers looks for the latest
        // name.
        for (AtUser atUserInfo : atUsers) {
            if (atUserInfo.userId == user.userId) {
                //更新名字
                atUserInfo.name = user.name;
                hasUser = true;
                break;
            }
        }
        if (!hasUser) {
            atUsers.add(new AtUser(user.userId, user.name));
        }
    }

    @Override
    public void insertAtUser(String editValue, int emoteType) {
        // Queues the raw text and emote type without attaching any @-users, unlike onAtUserAdded.
        SendCommentScene sendLiveCommentScene = new SendCommentScene(getLiveId(), editValue, emoteType);
        enqueueSend(sendLiveCommentScene);
    }

    @Override
    public void checkAtUser(LiveComment comment, Callback<Boolean> callback) {
        // Deleted or media comments skip the lookup and leave the cache for the next comment. Text
        // comments take the matched users and clear the cache, so each mention is sent with one
        // comment at most.
        if (!comment.deleted && !comment.hasMedia()) {
            //携带@用户信息到发送信息实体中
            comment.atUsers = searchAtUsers(comment.content);
            clearUsers();
        }
        commentHelper.requestFChannelComment(getLiveId(), comment, callback);
    }

    @Override
    public void clearUsers() {
        atUsers.clear();
    }

    @Override
    public void onAtUserAdded(LiveComment comment) {
        if (!comment.deleted && !comment.hasMedia()) {
            //携带@用户信息到发送信息实体中
            comment.atUsers = searchAtUsers(comment.content);
            clearUsers();
        }
        // Has the same mention handling as checkAtUser, but the comment is queued on the
        // dispatcher, and its result arrives through onSceneEnd rather than a callback.
        SendCommentScene sendLiveCommentScene = new SendCommentScene(getLiveId(), comment);
        enqueueSend(sendLiveCommentScene);

    }

    @Override
    public void verifyAtUser(LiveComment comment, Callback<Boolean> callback) {
        commentHelper.requestFChannelCommentWithStatus(getLiveId(), comment, comment.emotion.type, callback);
    }

    @Override
    public List<AtUser> searchAtUsers(String content) {
        List<AtUser> users = new ArrayList<>();
        //当用户存在，且找到@标签时，视为@用户
        for (AtUser atUser : atUsers) {
            // The tag needs a trailing space: with the cached name "Ann", "hi @Ann !" matches, but
            // "hi @Ann" at the end of the text does not. content must not be null, and each cache
            // entry is returned at most once, however often its tag repeats.
            if (content.contains(("@" + atUser.name + " "))) {
                users.add(atUser);
            }
        }
        return users;
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String message, SceneTask scene) {
        if (scene instanceof SendCommentScene) {
            Logger2.log("ITSendLiveCommentScene + errType %d, errcode %d=", errType, errCode);
            // Only errors that NetworkErrorUtils reports as retryable, on scenes that carry a
            // comment, are handled as responses. Every other outcome goes to onSendFailed, which
            // is guarded against a null listener.
            if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
                SendCommentScene sceneScene = (SendCommentScene) scene;
                if (sceneScene.getComment() != null) {
                    handleSendResult((SendCommentScene) scene);
                } else {
                    // 通知发送失败
                    if (listener != null) {
                        listener.onSendFailed(sceneScene);
                    }


                }
            } else {
                if (listener != null) {
                    listener.onSendFailed((SendCommentScene) scene);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetConfig.getDispatcher().removeListener(4615, this);
        NetConfig.getDispatcher().removeListener(4885, this);
    }

    public void setListener(AtUserContract.CommentActionListener listener) {
        this.listener = listener;
    }

    public void prepare() {}
}
