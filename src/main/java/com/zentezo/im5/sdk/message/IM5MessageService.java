package com.zentezo.im5.sdk.message;

import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.google.protobuf.MessageLite;
import com.zentezo.im5.netadapter.base.IM5ChanneType;
import com.zentezo.im5.netadapter.remote.OnTaskEnd;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.proto.MessageReqResp;
import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.base.IM5Observer;
import com.zentezo.im5.sdk.base.ServerConfig;
import com.zentezo.im5.sdk.conversation.IConversation;
import com.zentezo.im5.sdk.conversation.IM5Conversation;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.core.Header;
import com.zentezo.im5.sdk.message.model.MediaMessageContent;
import com.zentezo.im5.sdk.service.BaseService;
import com.zentezo.im5.sdk.task.IM5TaskWrapper;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;
import com.zentezo.im5.sdk.utils.TaskUtils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prepares and sends messages to the IM5 server (op 140), uploading a media message's file first
 * (op 142), and builds the serial-number ranges a
 * chat room pull asks for. After the login it syncs the user's private messages (op 141) and
 * keeps them on this device, handing new ones to the message observers.
 */
public class IM5MessageService extends BaseService {
    public static final int OP_SEND_MSG = 140;
    public static final int OP_SYNC_MSG = 141;
    public static final int OP_UPLOAD_MEDIA = 142;
    /** ms between syncs after a failure, or when the server sends no nextTask */
    public static final long RETRY_DELAY = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IM5Observer<? super List<IMessage>>> observers = new CopyOnWriteArrayList<>();
    private final List<IM5Observer<List<IConversation>>> conversationObservers = new CopyOnWriteArrayList<>();
    /** the private messages of the logged-in user, oldest first */
    private final List<IM5Message> messages = new CopyOnWriteArrayList<>();
    /** the private messages sent and not held yet: the sync knows them by the local id the server echoes */
    private final CopyOnWriteArrayList<IM5Message> sending = new CopyOnWriteArrayList<>();
    /** the app's extra JSON of each private conversation, by its other party */
    private final java.util.Map<String, String> convLocalExtras = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String userId;
    private volatile long syncSeq;
    private final Runnable syncRunnable = () -> sync(null);

    public IM5MessageService() {
        com.zentezo.im5.sdk.eventBus.IM5EventBus.getInstance().register(this);
    }

    /** The new messages of a joined chat room (ChatRoomService) go to the message observers too. */
    @org.greenrobot.eventbus.Subscribe
    @SuppressWarnings("unchecked")
    public void onIm5Event(com.zentezo.im5.sdk.event.IM5Event event) {
        if (event.type == com.zentezo.im5.sdk.event.IM5EventType.EVENT_HAS_NEW_MSG) {
            for (IM5Observer<? super List<IMessage>> observer : observers) {
                observer.onEvent((List<IMessage>) event.data);
            }
        }
    }

    /** Gives the message its local id, time and SENDING state. */
    public void prepareMessage(IMessage message) {
        IM5Message msg = (IM5Message) message;
        msg.setLocalMsgId(UUID.randomUUID().toString());
        msg.setCreateTime(System.currentTimeMillis());
        msg.setStatus(MessageStatus.SENDING);
    }

    public void sendMessage(final IMessage message, final MessageCallback callback) {
        final IM5Message msg = (IM5Message) message;
        msg.setMessageDirection(MsgDirection.SEND);
        msg.setFromId(userId);
        if (callback != null) {
            callback.onAttached(msg);
        }
        post(msg, callback);
    }

    private void post(final IM5Message msg, final MessageCallback callback) {
        IM5TaskWrapper t = new IM5TaskWrapper(MessageReqResp.RequestSendMsg.newBuilder(),
                MessageReqResp.ResponseSendMsg.newBuilder());
        MessageReqResp.RequestSendMsg.Builder request = (MessageReqResp.RequestSendMsg.Builder) t.setCmdId(OP_SEND_MSG)
                .setCgiUri(ServerConfig.CGI_SEND_MSG)
                .setChannelType(IM5ChanneType.SHORT_LINK)
                .setTimeout(60000)
                .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_SEND_MSG)
                .getRequestBuilder();
        request.setHead(Header.getHead())
                .setConvType(msg.getConversationType().ordinal())
                .setMsg(Message.PackedMsgs.newBuilder()
                        .setTargetId(msg.getTargetId())
                        .setMsgType(IM5MsgUtils.typeOf(msg.getContent()))
                        .setContent(msg.getContent().encode())
                        .setLocalMsgId(msg.getLocalMsgId())
                        .setCreateTime(msg.getCreateTime()));
        if (msg.getConversationType() == IM5ConversationType.PRIVATE) {
            sending.addIfAbsent(msg);
        }
        TaskUtils.startTask(t, new MessageTaskEnd(msg, callback) {
            @Override
            public int buf2resp(MessageLite.Builder data) {
                return ((MessageReqResp.ResponseSendMsg.Builder) data).getRet().getRcode();
            }

            @Override
            void done(MessageLite.Builder resp) {
                Message.PackedMsgs sent = ((MessageReqResp.ResponseSendMsg.Builder) resp).getMsg();
                msg.setMsgId(sent.getMsgId());
                msg.setFromId(sent.getFromId());
                msg.setPackageNum(sent.getSerialNumber());
                msg.setStatus(MessageStatus.SUCCESS);
                if (msg.getConversationType() == IM5ConversationType.PRIVATE && keepSent(msg)) {
                    notifyConversations(java.util.Collections.singletonList(msg));
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Holds a message this device sent, unless another user has logged in since it went out. */
    private synchronized boolean keepSent(IM5Message msg) {
        sending.remove(msg);
        if (!java.util.Objects.equals(msg.getFromId(), userId) || messages.contains(msg)) {
            return false;
        }
        messages.add(msg);
        return true;
    }

    /** The end of a task for msg: a failure marks it FAILED and tells the callback, a success goes to done. */
    private abstract class MessageTaskEnd implements OnTaskEnd {
        private final IM5Message msg;
        private final MessageCallback callback;

        MessageTaskEnd(IM5Message msg, MessageCallback callback) {
            this.msg = msg;
            this.callback = callback;
        }

        @Override
        public void end(int taskId, int errType, int errCode, String errMsg, AbstractTaskWrapper request) {
            IM5TaskWrapper task = (IM5TaskWrapper) request;
            if (errType != 0 || errCode != 0 || task.getResp() == null) {
                sending.remove(msg);
                msg.setStatus(MessageStatus.FAILED);
                if (callback != null) {
                    callback.onError(msg, errType, errCode, errMsg);
                }
                return;
            }
            done(task.getResp());
        }

        abstract void done(MessageLite.Builder resp);
    }

    /**
     * A media message whose file is on this device and not uploaded yet: the file goes to the
     * server first (op 142) and the message goes out with the file's URL.
     */
    public void sendMediaMessage(IMessage message, final MediaMessageCallback callback) {
        final IM5Message msg = (IM5Message) message;
        final MediaMessageContent media = msg.getContent() instanceof MediaMessageContent
                ? (MediaMessageContent) msg.getContent() : null;
        if (media == null || !android.text.TextUtils.isEmpty(media.getRemoteUrl())
                || android.text.TextUtils.isEmpty(media.getLocalPath())) {
            sendMessage(message, callback);
            return;
        }
        msg.setMessageDirection(MsgDirection.SEND);
        msg.setFromId(userId);
        if (callback != null) {
            callback.onAttached(msg);
        }
        final java.io.File file = new java.io.File(media.getLocalPath());
        IM5TaskWrapper t = new IM5TaskWrapper(MessageReqResp.RequestUploadMedia.newBuilder(),
                MessageReqResp.ResponseUploadMedia.newBuilder());
        MessageReqResp.RequestUploadMedia.Builder request = (MessageReqResp.RequestUploadMedia.Builder) t.setCmdId(OP_UPLOAD_MEDIA)
                .setCgiUri(ServerConfig.CGI_UPLOAD_MEDIA)
                .setChannelType(IM5ChanneType.SHORT_LINK)
                .setTimeout(60000)
                .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_UPLOAD_MEDIA)
                .getRequestBuilder();
        try {
            request.setHead(Header.getHead()).setName(file.getName())
                    .setData(com.google.protobuf.ByteString.copyFrom(java.nio.file.Files.readAllBytes(file.toPath())));
        } catch (java.io.IOException e) {
            msg.setStatus(MessageStatus.FAILED);
            if (callback != null) {
                callback.onError(msg, 3, -1, e.getMessage());
            }
            return;
        }
        TaskUtils.startTask(t, new MessageTaskEnd(msg, callback) {
            @Override
            public int buf2resp(MessageLite.Builder data) {
                return ((MessageReqResp.ResponseUploadMedia.Builder) data).getRet().getRcode();
            }

            @Override
            void done(MessageLite.Builder resp) {
                media.setRemoteUrl(((MessageReqResp.ResponseUploadMedia.Builder) resp).getUrl());
                if (callback != null) {
                    callback.onProgress(msg, file.length(), file.length());
                }
                post(msg, callback);
            }
        });
    }

    /**
     * The serial numbers received so far as [start, end] pairs of consecutive runs, e.g. 3,4,5,9
     * gives 3,5,9,9.
     */
    public List<Long> buildRanges(List<Long> serialNumbers) {
        List<Long> ranges = new ArrayList<>();
        Long start = null;
        Long end = null;
        for (Long n : serialNumbers) {
            if (start != null && n == end + 1) {
                end = n;
                continue;
            }
            if (start != null) {
                ranges.add(start);
                ranges.add(end);
            }
            start = n;
            end = n;
        }
        if (start != null) {
            ranges.add(start);
            ranges.add(end);
        }
        return ranges;
    }

    public String getUserId() {
        return userId;
    }

    public void addMessageObserver(IM5Observer<? super List<IMessage>> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeMessageObserver(IM5Observer<? super List<IMessage>> observer) {
        observers.remove(observer);
    }

    /** The observer gets the private conversations that a new message changed. */
    public void addConversationObserver(IM5Observer<List<IConversation>> observer) {
        if (!conversationObservers.contains(observer)) {
            conversationObservers.add(observer);
        }
    }

    public void removeConversationObserver(IM5Observer<?> observer) {
        conversationObservers.remove(observer);
    }

    /**
     * The private conversations whose last message is older than time, newest first, at most
     * count of them. A conversation's unread count is the number of messages received after the
     * user's last message in it.
     */
    public List<IConversation> getConversations(long time, int count) {
        java.util.Map<String, IM5Conversation> byTarget = new java.util.LinkedHashMap<>();
        for (IM5Message msg : messages) {
            byTarget.put(msg.getTargetId(), conversationOf(msg.getTargetId()));
        }
        List<IConversation> list = new ArrayList<>();
        for (IM5Conversation conversation : byTarget.values()) {
            if (conversation.getLastMessage().getCreateTime() < time) {
                list.add(conversation);
            }
        }
        list.sort((a, b) -> Long.compare(b.getLastMessage().getCreateTime(), a.getLastMessage().getCreateTime()));
        return list.size() > count ? new ArrayList<>(list.subList(0, count)) : list;
    }

    private IM5Conversation conversationOf(String targetId) {
        IM5Message last = null;
        int unread = 0;
        for (IM5Message msg : messages) {
            if (msg.getTargetId().equals(targetId)) {
                last = msg;
                unread = msg.getMessageDirection() == MsgDirection.RECEIVE ? unread + 1 : 0;
            }
        }
        IM5Conversation conversation = new IM5Conversation(targetId, IM5ConversationType.PRIVATE, last, unread);
        String extra = convLocalExtras.get(targetId);
        conversation.setLocalExtra(extra != null ? extra : "");
        return conversation;
    }

    private void notifyConversations(List<? extends IMessage> changed) {
        if (changed.isEmpty() || conversationObservers.isEmpty()) {
            return;
        }
        java.util.Set<String> targets = new java.util.LinkedHashSet<>();
        for (IMessage msg : changed) {
            targets.add(msg.getTargetId());
        }
        final List<IConversation> conversations = new ArrayList<>();
        for (String targetId : targets) {
            conversations.add(conversationOf(targetId));
        }
        handler.post(() -> {
            for (IM5Observer<List<IConversation>> observer : conversationObservers) {
                observer.onEvent(conversations);
            }
        });
    }

    /** Logs in with the IM5 token: the first sync gives the result, later ones follow it. */
    public synchronized void login(String token, String userId, CommCallback callback) {
        handler.removeCallbacks(syncRunnable);
        if (!userId.equals(this.userId)) {
            messages.clear();
            convLocalExtras.clear();
            syncSeq = 0;
        }
        Header.setToken(token);
        this.userId = userId;
        sync(callback);
    }

    public synchronized void logout() {
        handler.removeCallbacks(syncRunnable);
        Header.setToken("");
        userId = null;
    }

    /** The messages of the private conversation with targetId, oldest first. */
    public List<IMessage> getLocalMessages(String targetId) {
        List<IMessage> list = new ArrayList<>();
        for (IM5Message msg : messages) {
            if (msg.getTargetId().equals(targetId)) {
                list.add(msg);
            }
        }
        return list;
    }

    /** All private messages of the logged-in user, oldest first. */
    public List<IMessage> getLocalMessages() {
        return new ArrayList<>(messages);
    }

    /** Keeps the app's extra JSON with the held message of that id. */
    public void setLocalExtra(long msgId, String localExtra) {
        for (IM5Message msg : messages) {
            if (msg.getMsgId() == msgId) {
                msg.setLocalExtra(localExtra);
            }
        }
    }

    public void setConvLocalExtra(String targetId, String localExtra) {
        convLocalExtras.put(targetId, localExtra);
    }

    public void deleteLocalMessages(String targetId) {
        convLocalExtras.remove(targetId);
        for (IM5Message msg : messages) {
            if (msg.getTargetId().equals(targetId)) {
                messages.remove(msg);
            }
        }
    }

    private void sync(final CommCallback callback) {
        final String syncUser = userId;
        if (syncUser == null) {
            return;
        }
        IM5TaskWrapper t = new IM5TaskWrapper(MessageReqResp.RequestSyncMsg.newBuilder(),
                MessageReqResp.ResponseSyncMsg.newBuilder());
        MessageReqResp.RequestSyncMsg.Builder request = (MessageReqResp.RequestSyncMsg.Builder) t.setCmdId(OP_SYNC_MSG)
                .setCgiUri(ServerConfig.CGI_SYNC_MSG)
                .setChannelType(IM5ChanneType.SHORT_LINK)
                .setTimeout(60000)
                .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_SYNC_MSG)
                .getRequestBuilder();
        request.setHead(Header.getHead()).setSeq(syncSeq);
        TaskUtils.startTask(t, new OnTaskEnd() {
            @Override
            public int buf2resp(MessageLite.Builder data) {
                return ((MessageReqResp.ResponseSyncMsg.Builder) data).getRet().getRcode();
            }

            @Override
            public void end(int taskId, int errType, int errCode, String errMsg, AbstractTaskWrapper request) {
                IM5TaskWrapper task = (IM5TaskWrapper) request;
                if (!syncUser.equals(userId)) {
                    return;
                }
                if (errType != 0 || errCode != 0 || task.getResp() == null) {
                    if (callback != null) {
                        callback.onFail(errType, errCode, errMsg);
                        return;
                    }
                    handler.postDelayed(syncRunnable, RETRY_DELAY);
                    return;
                }
                MessageReqResp.ResponseSyncMsg.Builder resp = (MessageReqResp.ResponseSyncMsg.Builder) task.getResp();
                final List<IMessage> received = keepSynced(syncUser, resp);
                if (received == null) {
                    return;
                }
                long delay = resp.hasNextTask() ? resp.getNextTask().getDelay() : RETRY_DELAY;
                handler.postDelayed(syncRunnable, delay);
                notifyConversations(received);
                handler.post(() -> {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    if (!received.isEmpty()) {
                        for (IM5Observer<? super List<IMessage>> observer : observers) {
                            observer.onEvent(received);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the synced messages not held yet and gives them, or null when another user has logged
     * in since the sync went out.
     */
    private synchronized List<IMessage> keepSynced(String syncUser, MessageReqResp.ResponseSyncMsg.Builder resp) {
        if (!syncUser.equals(userId)) {
            return null;
        }
        List<IMessage> received = new ArrayList<>();
        for (Message.PackedMsgs packed : resp.getPackedMsgsList()) {
            syncSeq = Math.max(syncSeq, packed.getSerialNumber());
            if (isHeld(packed)) {
                continue;
            }
            for (IMessage built : IM5MsgUtils.buildIMessage(java.util.Collections.singletonList(packed),
                    IM5ConversationType.PRIVATE)) {
                IM5Message msg = (IM5Message) built;
                boolean sent = syncUser.equals(msg.getFromId());
                msg.setMessageDirection(sent ? MsgDirection.SEND : MsgDirection.RECEIVE);
                if (!sent) {
                    msg.setTargetId(msg.getFromId());
                }
                messages.add(msg);
                received.add(msg);
            }
        }
        return received;
    }

    /** Whether the message is held already: sent from this device (or on its way), or synced before. */
    private boolean isHeld(Message.PackedMsgs packed) {
        for (IM5Message msg : sending) {
            if (msg.getLocalMsgId().equals(packed.getLocalMsgId()) && userId.equals(msg.getFromId())) {
                return true;
            }
        }
        for (IM5Message msg : messages) {
            if (msg.getMsgId() == packed.getMsgId()) {
                return true;
            }
        }
        return false;
    }
}
