package com.alletec.redmarch.live.comment.delegate;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.live.comment.presenter.LiveCommentSendPresenter;
import app.live.comment.response.CommentResponseHolder;
import app.navigation.api.NavigationHelper;
import h.d0.a.l.g.image.ImageDialogHelper;
import h.d0.live.comments.scene.SendCommentScene;
import live.chat.contract.AtUserContract;
import live.comment.event.LiveCommentAtUserEvent;
import live.comment.event.LiveCommentUserIconClickEvent;
import live.comment.model.LiveComment;
import live.emotion.model.EmotionInfo;
import live.fchannel.event.SeatMicEvent;
import live.function.model.LiveFunctionItem;

/**
 * The comments of a live room: the input bar's send button puts the text into the chat list and
 * sends it (LiveCommentSendPresenter, op 4885) with the users mentioned; a long press on a user
 * mentions the user, a tap opens the user's card; the answer's image dialog (a red packet) is shown.
 * An emotion picked in the "more" panel is shown and sent the same way.
 */
public class LiveCommentDelegate implements AtUserContract.CommentActionListener {

    /** The "more" function items of the room (luck money and others) for the input bar. */
    public static class LuckyMoneyEvent {
        public List<LiveFunctionItem> functionItems;

        public void setFunctionItems(List<LiveFunctionItem> functionItems) {
            this.functionItems = functionItems;
        }
    }

    /** The same event under the name its poster uses. */
    public static class LiveFunctionItemsEvent extends LuckyMoneyEvent {
    }

    public final LiveChatContainerView chatView;
    public final LiveEmojiMsgEditor editor;
    public final LiveCommentSendPresenter sendPresenter = new LiveCommentSendPresenter();

    public LiveCommentDelegate(LiveChatContainerView chatView, LiveEmojiMsgEditor editor) {
        this.chatView = chatView;
        this.editor = editor;
        sendPresenter.setListener(this);
        editor.bindListeners(content -> {
            chatView.sendText(content.toString(), comment -> {
                sendPresenter.onAtUserAdded(comment);
                editor.setEditorText("", true);
            });
        }, null, null);
        editor.setLivePresenterListener(new LiveEmojiMsgEditor.PresenterListener() {
            @Override
            public void onControlMoreClick(View view) {
            }

            /** An emotion of the "more" panel shows at once as the user's own row and is sent (4885, type 32). */
            @Override
            public void onEmotionSelected(EmotionInfo emotion) {
                chatView.sendImage(emotion, comment -> {
                    chatView.onCommentAdded(comment);
                    sendPresenter.verifyAtUser(comment, sent -> {
                    });
                });
            }

            @Override
            public void onEditorShown() {
            }
        });
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        sendPresenter.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void setLuckyMoney(LuckyMoneyEvent event) {
        editor.post(() -> editor.setLuckyMoney(event.functionItems));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserIconClickEvent(LiveCommentUserIconClickEvent event) {
        NavigationHelper.navigateWithValue("/live/userInfoCard", "userId", event.user.userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIconLongClickEvent(LiveCommentAtUserEvent event) {
        sendPresenter.onUserSelected(event.user);
        editor.setEditorText(editor.editText.getText() + "@" + event.user.name + " ", true);
    }

    /** The input bar follows the seat change itself. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFChannelEightHostSeatChangeEvent(SeatMicEvent event) {
    }

    @Override
    public void onSendResult(SendCommentScene scene, CommentResponseHolder responseHolder) {
        if (scene.comment != null && responseHolder != null && responseHolder.hasCommentId()) {
            scene.comment.id = responseHolder.getCommentId();
        }
    }

    @Override
    public void onSendFailed(SendCommentScene scene) {
    }

    @Override
    public void onCommentPrepared(LiveComment needSendComment) {
        chatView.onCommentAdded(needSendComment);
    }

    @Override
    public void onCommentUpdated(LiveComment needSendComment) {
        chatView.onCommentUpdated(needSendComment);
    }

    @Override
    public void onImageDialog(String code, LZModelsPtlbuf.imageDialog imageDialog) {
        ImageDialogHelper.showDelayed(editor.getContext(), editor.editText, sendPresenter.getLiveId(), code,
                new Handler(Looper.getMainLooper()), imageDialog);
    }
}
