package standin.server;

import com.zentezo.im5.proto.Common;
import com.zentezo.im5.proto.ConversationReqResp;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.proto.MessageReqResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): the IM5 ops, computed from the {@link Im} state
 * of the server: chat room join (137), quit (138), message pull (139) and history (75), and
 * sending a message (140) to a room or to a user, the sync of a user's private messages (141) and
 * the upload of a media message's file (142), which it then serves at {@link #MEDIA_PATH}.
 * A room keeps its messages in order of their serial numbers (1, 2, ...); private messages between
 * users have serial numbers of their own. The sender of a private message is the user of the IM5
 * token in the request's head (the token of op 24585). rcode 0 is success, 1 an unknown room or
 * target, 2 an unknown token.
 */
public final class ImOps implements OpModule {
    public static final int OP_JOIN_CHATROOM = 137;
    public static final int OP_QUIT_CHATROOM = 138;
    public static final int OP_PULL_CHATROOM = 139;
    public static final int OP_CHATROOM_HISTORY = 75;
    public static final int OP_SEND_MSG = 140;
    public static final int OP_SYNC_MSG = 141;
    public static final int OP_UPLOAD_MEDIA = 142;
    /** where the uploaded media files are served, by ?id= */
    public static final String MEDIA_PATH = "/im5/media";
    /** the conversation type of a chat room message (IM5ConversationType.CHATROOM) */
    public static final int CONV_CHATROOM = 1;

    /** One chat room: its messages and the number of clients in it. */
    public static final class Room {
        public final List<Message.PackedMsgs> messages = new CopyOnWriteArrayList<>();
        public volatile int members;

        synchronized Message.PackedMsgs add(Message.PackedMsgs.Builder msg, long msgId) {
            Message.PackedMsgs packed = msg.setSerialNumber(messages.size() + 1).setMsgId(msgId)
                    .setCreateTime(System.currentTimeMillis()).build();
            messages.add(packed);
            return packed;
        }
    }

    /** The IM part's state of one server: chat rooms by id, and the ms the next pull waits. */
    public static final class Im {
        private static final Map<ServerState, Im> IMS = new WeakHashMap<>();

        public final Map<String, Room> rooms = new ConcurrentHashMap<>();
        public final AtomicLong nextMsgId = new AtomicLong(1);
        public volatile long pullDelay = 2000;
        /** ms the answer to a private message's send takes once the message is stored (a slow network) */
        public volatile long sendAnswerDelay = 0;
        /** private messages between users, in order of their serial numbers */
        public final List<Message.PackedMsgs> privateMessages = new CopyOnWriteArrayList<>();
        /** the uploaded media files by id */
        public final List<byte[]> media = new CopyOnWriteArrayList<>();

        synchronized Message.PackedMsgs addPrivate(Message.PackedMsgs.Builder msg, long fromUid) {
            Message.PackedMsgs packed = msg.setSerialNumber(privateMessages.size() + 1)
                    .setMsgId(nextMsgId.getAndIncrement()).setFromId(String.valueOf(fromUid))
                    .setCreateTime(System.currentTimeMillis()).build();
            privateMessages.add(packed);
            return packed;
        }

        public static synchronized Im of(ServerState state) {
            return IMS.computeIfAbsent(state, s -> new Im());
        }
    }

    /** The IM5 user of the token in the head, 0 when the token is unknown. */
    static long userOf(Call call, Common.Head head) {
        for (Map.Entry<Long, String> e : HomeOps.Home.of(call.state()).imTokens.entrySet()) {
            if (!head.getToken().isEmpty() && e.getValue().equals(head.getToken())) {
                return e.getKey();
            }
        }
        return 0;
    }

    private static Common.Result result(int rcode, String msg) {
        return Common.Result.newBuilder().setRcode(rcode).setErrMsg(Common.ErrMsg.newBuilder().setMsg(msg)).build();
    }

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_JOIN_CHATROOM, call -> {
            ConversationReqResp.RequestJoinChatroom req = ConversationReqResp.RequestJoinChatroom.parseFrom(call.body);
            if (req.getRoomId().isEmpty()) {
                return ConversationReqResp.ResponseJoinChatroom.newBuilder().setRet(result(1, "no room id")).build().toByteArray();
            }
            Room room = Im.of(call.state()).rooms.computeIfAbsent(req.getRoomId(), id -> new Room());
            room.members++;
            return ConversationReqResp.ResponseJoinChatroom.newBuilder().setRet(result(0, "")).build().toByteArray();
        });
        registry.op(OP_QUIT_CHATROOM, call -> {
            ConversationReqResp.RequestQuitChatroom req = ConversationReqResp.RequestQuitChatroom.parseFrom(call.body);
            Room room = Im.of(call.state()).rooms.get(req.getRoomId());
            if (room == null) {
                return ConversationReqResp.ResponseQuitChatroom.newBuilder().setRet(result(1, "no such room")).build().toByteArray();
            }
            room.members = Math.max(0, room.members - 1);
            return ConversationReqResp.ResponseQuitChatroom.newBuilder().setRet(result(0, "")).build().toByteArray();
        });
        registry.op(OP_PULL_CHATROOM, call -> {
            MessageReqResp.RequestPullChatroomMessage req = MessageReqResp.RequestPullChatroomMessage.parseFrom(call.body);
            Im im = Im.of(call.state());
            Room room = im.rooms.get(req.getRoomId());
            MessageReqResp.ResponsePullChatroomMessage.Builder resp = MessageReqResp.ResponsePullChatroomMessage.newBuilder();
            if (room == null) {
                return resp.setRet(result(1, "no such room")).build().toByteArray();
            }
            List<Message.PackedMsgs> all = new ArrayList<>(room.messages);
            long rangeStart;
            if (!req.hasRangeStart()) {
                // first pull: the last historyCount messages, and a start just below them
                int from = Math.max(0, all.size() - Math.max(0, req.getHistoryCount()));
                rangeStart = from;
                resp.addAllPackedMsgs(all.subList(from, all.size()));
            } else {
                // later pulls: what lies above the start and outside the [start, end] ranges held
                Set<Long> held = new HashSet<>();
                List<Long> ranges = req.getRangesList();
                for (int i = 0; i + 1 < ranges.size(); i += 2) {
                    for (long n = ranges.get(i); n <= ranges.get(i + 1) && n <= all.size(); n++) {
                        held.add(n);
                    }
                }
                rangeStart = req.getRangeStart();
                while (held.contains(rangeStart + 1)) {
                    rangeStart++;
                }
                for (Message.PackedMsgs msg : all) {
                    if (msg.getSerialNumber() > rangeStart && !held.contains(msg.getSerialNumber())) {
                        resp.addPackedMsgs(msg);
                    }
                }
            }
            return resp.setRet(result(0, "")).setRangeStart(rangeStart)
                    .setNextTask(Common.NextTask.newBuilder().setDelay(im.pullDelay)).build().toByteArray();
        });
        registry.op(OP_CHATROOM_HISTORY, call -> {
            MessageReqResp.RequestChatRoomHistoryMsg req = MessageReqResp.RequestChatRoomHistoryMsg.parseFrom(call.body);
            Room room = Im.of(call.state()).rooms.get(req.getRoomId());
            MessageReqResp.ResponseChatRoomHistoryMsg.Builder resp = MessageReqResp.ResponseChatRoomHistoryMsg.newBuilder();
            if (room == null) {
                return resp.setRet(result(1, "no such room")).setIsEnd(true).build().toByteArray();
            }
            // the count messages just before serial number seq, oldest first
            List<Message.PackedMsgs> all = new ArrayList<>(room.messages);
            int to = (int) Math.max(0, Math.min(all.size(), req.getSeq() - 1));
            int from = Math.max(0, to - Math.max(0, req.getHistoryCount()));
            return resp.setRet(result(0, "")).addAllPackedMsgs(all.subList(from, to)).setIsEnd(from == 0)
                    .build().toByteArray();
        });
        registry.op(OP_SEND_MSG, call -> {
            MessageReqResp.RequestSendMsg req = MessageReqResp.RequestSendMsg.parseFrom(call.body);
            Im im = Im.of(call.state());
            MessageReqResp.ResponseSendMsg.Builder resp = MessageReqResp.ResponseSendMsg.newBuilder();
            if (req.getConvType() != CONV_CHATROOM) {
                long from = userOf(call, req.getHead());
                if (from == 0) {
                    return resp.setRet(result(2, "not logged in")).build().toByteArray();
                }
                if (!req.getMsg().getTargetId().matches("[1-9][0-9]*")) {
                    return resp.setRet(result(1, "no such user")).build().toByteArray();
                }
                Message.PackedMsgs stored = im.addPrivate(req.getMsg().toBuilder(), from);
                Thread.sleep(im.sendAnswerDelay);
                return resp.setRet(result(0, "")).setMsg(stored).build().toByteArray();
            }
            Room room = im.rooms.get(req.getMsg().getTargetId());
            if (room == null) {
                return resp.setRet(result(1, "no such room")).build().toByteArray();
            }
            Message.PackedMsgs sent = room.add(req.getMsg().toBuilder(), im.nextMsgId.getAndIncrement());
            return resp.setRet(result(0, "")).setMsg(sent).build().toByteArray();
        });
        registry.op(OP_UPLOAD_MEDIA, call -> {
            MessageReqResp.RequestUploadMedia req = MessageReqResp.RequestUploadMedia.parseFrom(call.body);
            MessageReqResp.ResponseUploadMedia.Builder resp = MessageReqResp.ResponseUploadMedia.newBuilder();
            if (userOf(call, req.getHead()) == 0) {
                return resp.setRet(result(2, "not logged in")).build().toByteArray();
            }
            List<byte[]> media = Im.of(call.state()).media;
            synchronized (media) {
                media.add(req.getData().toByteArray());
                return resp.setRet(result(0, "")).setUrl(call.server.url() + MEDIA_PATH + "?id=" + (media.size() - 1))
                        .build().toByteArray();
            }
        });
        registry.http(MEDIA_PATH, (method, path, headers, body, server) -> {
            List<byte[]> media = Im.of(server.state).media;
            int id = Integer.parseInt(path.substring(path.indexOf("id=") + 3));
            return id >= 0 && id < media.size() ? media.get(id) : null;
        });
            registry.op(OP_SYNC_MSG, call -> {
            MessageReqResp.RequestSyncMsg req = MessageReqResp.RequestSyncMsg.parseFrom(call.body);
            Im im = Im.of(call.state());
            MessageReqResp.ResponseSyncMsg.Builder resp = MessageReqResp.ResponseSyncMsg.newBuilder();
            long uid = userOf(call, req.getHead());
            if (uid == 0) {
                return resp.setRet(result(2, "not logged in")).build().toByteArray();
            }
            // the user's messages, sent or received, after the serial number the client holds
            String user = String.valueOf(uid);
            for (Message.PackedMsgs msg : im.privateMessages) {
                if (msg.getSerialNumber() > req.getSeq()
                        && (msg.getFromId().equals(user) || msg.getTargetId().equals(user))) {
                    resp.addPackedMsgs(msg);
                }
            }
            return resp.setRet(result(0, "")).setNextTask(Common.NextTask.newBuilder().setDelay(im.pullDelay))
                    .build().toByteArray();
        });
    }
}
