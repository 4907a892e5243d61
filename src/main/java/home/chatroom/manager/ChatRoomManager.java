/*
 * Joins, leaves and sends text into one IM chat room through the IM5 client, using the single
 * INSTANCE and a static joining flag. joinChatRoom sets the flag before the asynchronous join, and
 * JoinCallback clears it only on failure; quitChatRoom clears it at once without waiting for the
 * reply. Quitting and sending read the room id from ChatRoomSession's room config at call time, so
 * that config must be set before they run.
 */
package home.chatroom.manager;

import app.live.callback.Callback;
import app.chatroom.shoutwords.RoomConfig;
import app.chatroom.shoutwords.ShoutWordTextMessage;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;
import com.alletec.redmarch.home.chatroom.model.ChatRoomSession;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.dorvinia.lizhifm.lzlogan.Logz;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//最终弹幕聊天的IM核心，代理发送聊天室消息
public final class ChatRoomManager {

    public static boolean joining;
    public static final ChatRoomManager INSTANCE;

    public final boolean isJoining() {
        return joining;
    }

    /**
     * Registers the shout-word message class before every join, then sets joining ahead of the
     * reply; lastMsgTime goes to the client untouched, and callback may be null.
     */
    public final void joinChatRoom(@NotNull String chatRoomId, int lastMsgTime, @Nullable Callback < Boolean > callback) {
        this.registerMessageType();
        joining = true;
        IM5Client.getInstance().joinChatRoom(chatRoomId, lastMsgTime, new JoinCallback(callback));


    }

    public final void quitChatRoom() {
        IM5Client instance = IM5Client.getInstance();
        RoomConfig roomConfig = ChatRoomSession.Companion.getRoomConfig();
        // With no room config the conditional yields a null Long, and String.valueOf turns it into
        // the text "null", which is passed as the room id.
        instance.quitChatRoom(String.valueOf(roomConfig != null ? Long.valueOf(roomConfig.getRoomId()) : null), new QuitCallback());
        joining = false;
    }

    public final void registerMessageType() {
        IM5Client.getInstance().registerMsgType(ShoutWordTextMessage.class);
    }

    /**
     * Wraps the text in a CHATROOM conversation message for the current room and hands it to
     * SendMessageUtils; it does not check joining, and the room id is handled the same way as in
     * quitChatRoom.
     */
    public final void sendTextMessage(@NotNull String text) {
        IM5TextMessage textMessage = IM5TextMessage.obtain(text);
        RoomConfig roomConfig = ChatRoomSession.Companion.getRoomConfig();
        IM5Message mMessage = IM5Message.obtain(String.valueOf(roomConfig != null ? Long.valueOf(roomConfig.getRoomId()) : null), IM5ConversationType.CHATROOM, textMessage);
        SendMessageUtils.INSTANCE.sendMessage(mMessage);
    }

    public final void setJoining(boolean value) {
        joining = value;
    }


    private static final class JoinCallback implements CommCallback {
        final Callback<Boolean> $cb;

        public JoinCallback(Callback<Boolean> callback) {
            super();
            this.$cb = callback;
        }

            /**
             * Reports false to the caller, if there is one, and resets joining; onSuccess reports
             * true and leaves joining set.
             */
            public void onFail(int errType, int errCode, @Nullable String errMsg) {
                Logz.tag("HomeChatRoom").info("joinChatRoom onError errType : {" + errType + "} errCode : {" + errCode + "} errMsg : {" + errMsg + "}");
                Callback<Boolean> callback = this.$cb;
                if (callback != null) {
                    callback.onResult(false);
                }
                ChatRoomManager.INSTANCE.setJoining(false);
            }

            public void onSuccess() {
                Logz.tag("HomeChatRoom").info("joinChatRoom onSuccess ");
                Callback<Boolean> callback = this.$cb;
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }

    private static final class QuitCallback implements CommCallback {
        public void onFail(int errType, int errCode, @Nullable String errMsg) {
            Logz.tag("HomeChatRoom").info("quitChatRoom onError errType : {" + errType + "} errCode : {" + errCode + "} errMsg : {" + errMsg + "}");
        }

        public void onSuccess() {
            Logz.tag("HomeChatRoom").info("quitChatRoom onSuccess ");
        }
    }

    static {
        ChatRoomManager manager = new ChatRoomManager();
        INSTANCE = manager;
    }
}
