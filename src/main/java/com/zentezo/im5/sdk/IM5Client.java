package com.zentezo.im5.sdk;

import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.base.IM5Observer;
import com.zentezo.im5.sdk.chatroom.ChatRoomService;
import com.zentezo.im5.sdk.conversation.IConversation;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MessageCallback;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's entry to the IM5 SDK: login with the IM5 token, private messages, chat rooms and
 * message types.
 */
public final class IM5Client {
    private static final IM5Client INSTANCE = new IM5Client();

    private volatile AuthStatus authStatus = AuthStatus.UNLOGIN;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IM5Client() {
    }

    public static IM5Client getInstance() {
        return INSTANCE;
    }

    private IM5MessageService messageService() {
        return IM5ServiceProvider.getService(IM5MessageService.class);
    }

    public AuthStatus getCurrentAuthStatus() {
        return authStatus;
    }

    /** Logs in as userId with the token the app's server gave (op 24585); the first sync decides. */
    public void login(String token, String userId, final CommCallback callback) {
        messageService().login(token, userId, new CommCallback() {
            @Override
            public void onSuccess() {
                authStatus = AuthStatus.LOGINED;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errType, int errCode, String errMsg) {
                authStatus = AuthStatus.UNLOGIN;
                if (callback != null) {
                    callback.onFail(errType, errCode, errMsg);
                }
            }
        });
    }

    public void logout() {
        authStatus = AuthStatus.UNLOGIN;
        messageService().logout();
    }

    /** The observer gets each batch of newly received private messages. */
    public void addPushMsgObserver(IM5Observer<? super List<IMessage>> observer) {
        messageService().addMessageObserver(observer);
    }

    public void removePushMsgObserver(IM5Observer<? super List<IMessage>> observer) {
        messageService().removeMessageObserver(observer);
    }

    /**
     * Gives the observer, on the main thread, up to count conversations of the type whose last
     * message is older than time, newest first; only private conversations are held here.
     */
    public void getConversationList(long time, int count, IM5ConversationType type,
                                    final IM5Observer<List<IConversation>> observer) {
        final List<IConversation> list = type == IM5ConversationType.PRIVATE
                ? messageService().getConversations(time, count) : new ArrayList<>();
        mainHandler.post(() -> observer.onEvent(list));
    }

    public void addConversationsObserver(IM5Observer<List<IConversation>> observer) {
        messageService().addConversationObserver(observer);
    }

    public void removeObserver(IM5Observer<?> observer) {
        messageService().removeConversationObserver(observer);
    }

    public void sendMessage(IMessage message, MessageCallback callback) {
        messageService().prepareMessage(message);
        if (message.getConversationType() == IM5ConversationType.CHATROOM) {
            // the room's pulls leave out what this device sent (ChatRoomService.buildMessages)
            IM5ServiceProvider.getService(ChatRoomService.class).recentLocalMsgIds.add(((com.zentezo.im5.sdk.message.IM5Message) message).getLocalMsgId());
        }
        messageService().sendMessage(message, callback);
    }

    /** Sends an image or voice message: its file is uploaded first. */
    public void sendMediaMessage(IMessage message, com.zentezo.im5.sdk.message.MediaMessageCallback callback) {
        messageService().prepareMessage(message);
        messageService().sendMediaMessage(message, callback);
    }

    /** The messages of the private conversation with targetId held on this device, oldest first. */
    public List<IMessage> getLocalHistoryMessages(String targetId) {
        return messageService().getLocalMessages(targetId);
    }

    public void joinChatRoom(String chatRoomId, int historyCount, CommCallback callback) {
        IM5ServiceProvider.getService(ChatRoomService.class).joinChatRoom(chatRoomId, historyCount, callback);
    }

    public void quitChatRoom(String chatRoomId, CommCallback callback) {
        IM5ServiceProvider.getService(ChatRoomService.class).quitChatRoom(chatRoomId, callback);
    }

    public void registerMsgType(Class<? extends IM5MsgContent> type) {
        IM5MsgUtils.registerMsgType(type);
    }
}
