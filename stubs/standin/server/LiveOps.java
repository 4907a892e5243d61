package standin.server;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): the live room and channel ops, computed from the
 * {@link Rooms} state of the server. A channel is opened by its owner's first enter, or from a live
 * of the home feed (HomeOps) with the same id. Enter (4882) and quit (4883) keep the members; main
 * (4880) and assist (4881) data, the live's main (4616: a member's first request gets its own enter
 * notice) and assist (4617) data, messages (4913) and seat polling (4884) read the room; the waiting
 * queue: manage a seat user (4895: seatNum 1 takes the user from the queue to the seat, 2 off
 * their seat), join or leave (4896: sequence 1 joins; the channel's managers get the new queue
 * size as a push 4879), list (4897); admins: list (4886), roles
 * (4887), add (4903) and remove (4904) a role (the owner any but owner, a super admin the admin, host
 * and guest roles), user by band (4917: the band is the user's id); channel info: get (4905), edit (4874), edit images
 * (4907), tags (4908); follow (4909: operation 1 follows, else unfollows) and its state (4918);
 * gift-effect polling (4693); clean the seats' charm values (4916, managers only; a gift to a seated
 * user adds to its charm, and each change tells the members the seats' charms, a type 4 message); take (operation
 * 1) or leave a seat (4894); open (1) or close (2) a seated user's mic (4900); the fans notice:
 * its state (4911: the seconds left of the pause after the last notice) and sending it (4912, the
 * channel's managers only, once a pause). Seat polling
 * gives seat 0 (the host's, type 1) and seats 1..8; every channel is of type 1 (the 8-seat
 * panel). Role bits: 1 owner, 2 host, 4 super admin, 8 admin, 16 guest. rcode 0 is success; a
 * refusal carries its text as a toast prompt (type 0).
 * A manager locks or unlocks a free guest seat (4899), takes over a user's seat (4901) and invites
 * a member to a seat (4898: a type 2 message); the member's reply (4902: 1 accepts) seats them.
 * Banned users ({@link Room#banned}): the ban list (4888, managers only: pages of {@link #BAN_PAGE}
 * by uid, the performanceId cursor the last uid given, freshType 2 the page after it), an
 * operator's action on a user (4889: operator 1 lifts the ban) and a user's ban state (4893: 1 banned).
 */
public final class LiveOps implements OpModule {
    public static final int OP_EDIT_INFO = 4874;
    public static final int OP_MAIN_DATA = 4880;
    public static final int OP_ASSIST_DATA = 4881;
    public static final int OP_ENTER = 4882;
    public static final int OP_QUIT = 4883;
    public static final int OP_DATA_POLLING = 4884;
    public static final int OP_LIVE_MAIN_DATA = 4616;
    public static final int OP_LIVE_ASSIST_DATA = 4617;
    public static final int OP_ADMINISTERS = 4886;
    public static final int OP_USER_ROLE = 4887;
    public static final int OP_BAN_LIST = 4888;
    public static final int OP_OPERATOR_USER = 4889;
    public static final int OP_BAN_STATE = 4893;
    public static final int BAN_PAGE = 20;
    public static final int OP_MANAGE_SEAT_USER = 4895;
    public static final int OP_SEAT_QUEUEUP = 4896;
    public static final int OP_WAITING_SEAT_USERS = 4897;
    public static final int OP_ADD_ADMIN = 4903;
    public static final int OP_DEL_ADMIN = 4904;
    public static final int OP_GET_INFO = 4905;
    public static final int OP_EDIT_IMAGE_INFO = 4907;
    public static final int OP_PUBLIVE_TAG = 4908;
    public static final int OP_FOLLOW = 4909;
    public static final int OP_MESSAGES = 4913;
    public static final int OP_USER_BY_BAND = 4917;
    public static final int OP_IS_FOLLOW = 4918;
    public static final int OP_GIFT_POLLING = 4693;
    public static final int OP_CLEAN_CHARM = 4916;
    public static final int OP_PUSH = 4879;
    public static final int PUSH_MESSAGES = 2;
    public static final int OP_MY_SEAT = 4894;
    public static final int OP_INVITE_SEAT_USER = 4898;
    public static final int OP_LOCK_SEAT = 4899;
    public static final int OP_SEAT_INVITATION_REPLY = 4902;
    public static final int OP_SEAT_MIC = 4900;
    public static final int OP_REPLACE_SEAT_USER = 4901;
    public static final int OP_FANS_NOTIFY_STATE = 4911;
    public static final int OP_SEND_FANS_NOTIFY = 4912;
    /** seconds between two fans notices of a channel */
    public static final int FANS_NOTIFY_PAUSE = 600;
    public static final int SEATS = 8;
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_SUPER_ADMIN = 4;
    public static final int REQUEST_INTERVAL = 5;

    /** One channel: its info, members, seats, waiting queue, roles and followers. */
    public static final class Room {
        public final long id;
        public final long liveId;
        public final LZModelsPtlbuf.fChannelEditInfo.Builder info = LZModelsPtlbuf.fChannelEditInfo.newBuilder();
        public final Set<Long> members = ConcurrentHashMap.newKeySet();
        /** seat number (1..8) -> user on it */
        public final Map<Integer, Long> seats = new ConcurrentHashMap<>();
        public final List<Long> queue = new CopyOnWriteArrayList<>();
        /** uid -> role bits */
        public final Map<Long, Integer> roles = new ConcurrentHashMap<>();
        public final Set<Long> followers = ConcurrentHashMap.newKeySet();
        /** uid -> the charm value the user got on its seat */
        public final Map<Long, Integer> charms = new ConcurrentHashMap<>();
        /** the timestamp of the last charms message (type 4) */
        final AtomicLong charmsAt = new AtomicLong();
        /** seat invitations not answered yet: token -> {uid, seat} */
        public final Map<String, long[]> invitations = new ConcurrentHashMap<>();
        /** banned users by uid -> the manager who banned them */
        public final ConcurrentSkipListMap<Long, Long> banned = new ConcurrentSkipListMap<>();
        /** guest seats locked by a manager */
        public final Set<Integer> locked = ConcurrentHashMap.newKeySet();
        /** seated users whose mic is closed */
        public final Set<Long> micOff = ConcurrentHashMap.newKeySet();
        /** messages not fetched yet, per member */
        public final Map<Long, List<LZModelsPtlbuf.fChannelMessage>> inbox = new ConcurrentHashMap<>();
        public volatile int totalListeners;
        /** when the fans were last told, ms; 0 never */
        public volatile long fansNotifiedAt;

        Room(long id, long liveId, String name) {
            this.id = id;
            this.liveId = liveId;
            info.setName(name).setTagId(0).setTagName("").setBulletin("").setCover("").setLogo("");
        }

        synchronized LZModelsPtlbuf.fChannelInfo channelInfo() {
            return LZModelsPtlbuf.fChannelInfo.newBuilder().setFChannelId(id).setFChannelName(info.getName())
                    .setFChannelCover(info.getCover()).setFChannelLogo(info.getLogo())
                    .setFChannelTag(info.getTagName()).setFChannelBand(String.valueOf(id))
                    .setFChannelCategoryId(info.getTagId()).setFChannelType(1).build();
        }

        int roleOf(long uid) {
            return roles.getOrDefault(uid, 0);
        }

        /** The seat the user is on, 0 when none. */
        int seatOf(long uid) {
            for (Map.Entry<Integer, Long> e : seats.entrySet()) {
                if (e.getValue() == uid) {
                    return e.getKey();
                }
            }
            return 0;
        }
    }

    /** The live part's state of one server: channels by id, tags. */
    public static final class Rooms {
        private static final Map<ServerState, Rooms> ROOMS = new WeakHashMap<>();

        public final Map<Long, Room> rooms = new ConcurrentHashMap<>();
        public final List<LZModelsPtlbuf.pubLiveTag> tags = new CopyOnWriteArrayList<>();

        public static synchronized Rooms of(ServerState state) {
            return ROOMS.computeIfAbsent(state, s -> new Rooms());
        }

        /** Opens a channel owned by the user. */
        public Room open(long id, long owner, String name) {
            Room room = rooms.computeIfAbsent(id, i -> new Room(i, i, name));
            room.roles.putIfAbsent(owner, ROLE_OWNER);
            return room;
        }

        /** The channel, or one made from the home feed's live of the same id; null when none. */
        Room find(ServerState state, long id) {
            Room room = rooms.get(id);
            if (room == null) {
                for (HomeOps.Live live : HomeOps.Home.of(state).lives) {
                    if (live.id == id) {
                        room = rooms.computeIfAbsent(id, i -> new Room(i, i, live.name));
                    }
                }
            }
            return room;
        }
    }

    /** Tells the channel's managers in the channel the new size of the waiting queue (push 4879, a type 3 message). */
    static void pushQueueInfo(Call call, Room room) {
        LZModelsPtlbuf.fChannelSeatWaitingQueueInfo info = LZModelsPtlbuf.fChannelSeatWaitingQueueInfo.newBuilder()
                .setTimestamp(System.currentTimeMillis()).setUserCount(room.queue.size()).build();
        LZModelsPtlbuf.fChannelMessages messages = LZModelsPtlbuf.fChannelMessages.newBuilder().setFChannelId(room.id)
                .addMsgs(LZModelsPtlbuf.fChannelMessage.newBuilder().setType(3).setRawData(info.toByteString())).build();
        byte[] push = LZLiveBusinessPtlbuf.ResponseLiveFChannelPush.newBuilder().setPushType(PUSH_MESSAGES)
                .setRawData(messages.toByteString()).build().toByteArray();
        for (long member : room.members) {
            if (room.roleOf(member) != 0) {
                call.server.push(member, OP_PUSH, push);
            }
        }
    }

    /**
     * Tells the channel's members the charm of each seated user (a type 4 message, stamped newer
     * than the last), pushed (4879) or left for polling (4913).
     */
    static void pushCharms(Call call, Room room) {
        LZModelsPtlbuf.fChannelSeatCharmWrap.Builder wrap = LZModelsPtlbuf.fChannelSeatCharmWrap.newBuilder()
                .setTimestamp(room.charmsAt.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        room.seats.forEach((seat, user) -> wrap.addCharms(LZModelsPtlbuf.fChannelSeatCharm.newBuilder().setSeat(seat)
                .setUserId(user).setCharmValue(room.charms.getOrDefault(user, 0))));
        if (wrap.getCharmsCount() == 0) {
            return;
        }
        LZModelsPtlbuf.fChannelMessage message = LZModelsPtlbuf.fChannelMessage.newBuilder().setType(4)
                .setRawData(wrap.build().toByteString()).build();
        byte[] push = LZLiveBusinessPtlbuf.ResponseLiveFChannelPush.newBuilder().setPushType(PUSH_MESSAGES)
                .setRawData(LZModelsPtlbuf.fChannelMessages.newBuilder().setFChannelId(room.id).addMsgs(message).build().toByteString())
                .build().toByteArray();
        for (long member : room.members) {
            if (call.server.push(member, OP_PUSH, push) == 0) {
                room.inbox.computeIfAbsent(member, k -> new CopyOnWriteArrayList<>()).add(message);
            }
        }
    }

    /** A gift in the live adds its charm to each receiver on a seat of the live's channel (GiftOps). */
    static void addCharm(Call call, long liveId, List<Long> receivers, int charm) {
        for (Room room : Rooms.of(call.state()).rooms.values()) {
            if (room.liveId == liveId && receivers.stream().anyMatch(room.seats::containsValue)) {
                for (long user : receivers) {
                    if (room.seats.containsValue(user)) {
                        room.charms.merge(user, charm, Integer::sum);
                    }
                }
                pushCharms(call, room);
            }
        }
    }

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_ENTER, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelEnter req = LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.newBuilder();
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).find(call.state(), req.getFChannelId());
            if (room == null) {
                return resp.setRcode(1).setPrompt(prompt("This channel does not exist")).build().toByteArray();
            }
            if (uid != 0 && room.members.add(uid)) {
                room.totalListeners++;
            }
            return resp.setRcode(0).setLiveId(room.liveId).setChannelInfo(room.channelInfo()).build().toByteArray();
        });
        registry.op(OP_QUIT, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelQuit req = LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            if (room == null || !room.members.remove(uid)) {
                return LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder().setRcode(1).build().toByteArray();
            }
            // leaving the channel leaves its seat and queue too
            room.seats.values().removeIf(u -> u == uid);
            room.queue.remove(uid);
            room.inbox.remove(uid);
            return LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder().setRcode(0).build().toByteArray();
        });
        registry.op(OP_MAIN_DATA, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelMainData req = LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.parseFrom(call.body);
            Room room = Rooms.of(call.state()).find(call.state(), req.getReceiverId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.newBuilder()
                    .setRequestInterval(REQUEST_INTERVAL);
            if (room == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            return resp.setRcode(0).setChannelInfo(room.channelInfo())
                    .setPerformanceId(String.valueOf(System.currentTimeMillis())).build().toByteArray();
        });
        registry.op(OP_ASSIST_DATA, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData req = LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.parseFrom(call.body);
            Room room = Rooms.of(call.state()).find(call.state(), req.getReceiverId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.newBuilder()
                    .setRequestInterval(REQUEST_INTERVAL);
            if (room == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            return resp.setRcode(0).setListeners(room.members.size()).setTotalListeners(room.totalListeners)
                    .setBanMode(false).setPerformanceId(String.valueOf(System.currentTimeMillis())).build().toByteArray();
        });
        registry.op(OP_MESSAGES, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelMessages req = LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.newBuilder()
                    .setAck(String.valueOf(System.currentTimeMillis())).setInterval(REQUEST_INTERVAL);
            List<LZModelsPtlbuf.fChannelMessage> mine = room == null ? null : room.inbox.remove(uid);
            // the messages go out only when there are some
            if (mine != null && !mine.isEmpty()) {
                resp.setMessages(LZModelsPtlbuf.fChannelMessages.newBuilder().setFChannelId(req.getFChannelId()).addAllMsgs(mine));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_LIVE_MAIN_DATA, call -> {
            LZLiveBusinessPtlbuf.RequestLiveMainData req = LZLiveBusinessPtlbuf.RequestLiveMainData.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).find(call.state(), req.getChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveMainData.newBuilder()
                    .setRequestInterval(REQUEST_INTERVAL).setPerformanceId(String.valueOf(System.currentTimeMillis()));
            if (room == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            // the first request of a member (no performanceId yet) gets the member's own enter notice
            ServerState.Account account = call.state().accounts.get(uid);
            if (account != null && room.members.contains(uid) && !req.hasTabList()) {
                resp.setMyEnterNotice(LZModelsPtlbuf.enterLiveRoomNotice.newBuilder().setUserId(uid)
                        .setContent(account.name + " entered the room").setCount(room.members.size()));
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_LIVE_ASSIST_DATA, call -> {
            LZLiveBusinessPtlbuf.RequestLiveAssistData req = LZLiveBusinessPtlbuf.RequestLiveAssistData.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveAssistData.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveAssistData.newBuilder()
                    .setRequestInterval(REQUEST_INTERVAL);
            if (Rooms.of(call.state()).find(call.state(), req.getLiveId()) != null) {
                resp.setPerformanceId(String.valueOf(System.currentTimeMillis()));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_DATA_POLLING, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling req = LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.parseFrom(call.body);
            Room room = Rooms.of(call.state()).find(call.state(), req.getReceiverId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.newBuilder()
                    .setRequestInterval(REQUEST_INTERVAL).setTimestamp(System.currentTimeMillis());
            if (room == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            // seat 0 is the host seat (type 1), seats 1..8 the guests' (type 2), open (state 1) or locked (2);
            // a seated user's mic is on (state 1) or closed (2)
            for (int seat = 0; seat <= SEATS; seat++) {
                resp.addChannelSeats(LZModelsPtlbuf.fChannelSeat.newBuilder().setSeatNum(seat).setType(seat == 0 ? 1 : 2)
                        .setState(room.locked.contains(seat) ? 2 : 1));
                Long user = room.seats.get(seat);
                if (user != null) {
                    resp.addSeatUsers(LZModelsPtlbuf.fChannelSeatUser.newBuilder().setUserId(user).setUniqueId(user).setSeatNum(seat).setState(room.micOff.contains(user) ? 2 : 1));
                }
            }
            return resp.setRcode(0).setLiveId(room.liveId).setPerformanceId(String.valueOf(System.currentTimeMillis())).build().toByteArray();
        });
        registry.op(OP_FANS_NOTIFY_STATE, call -> {
            LZLiveBusinessPtlbuf.RequestFChannelFansNotifyState req = LZLiveBusinessPtlbuf.RequestFChannelFansNotifyState.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            long left = room == null ? 0 : FANS_NOTIFY_PAUSE - (System.currentTimeMillis() - room.fansNotifiedAt) / 1000;
            return LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState.newBuilder().setCountDown((int) Math.max(0, left))
                    .setEnableAlert("Tell the fans of this channel that it is live now?")
                    .setDisableAlert("The fans were told a moment ago; you may tell them again in").build().toByteArray();
        });
        registry.op(OP_SEND_FANS_NOTIFY, call -> {
            LZLiveBusinessPtlbuf.RequestSendFChannelFansNotify req = LZLiveBusinessPtlbuf.RequestSendFChannelFansNotify.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            if (room != null && room.roleOf(uid) != 0
                    && System.currentTimeMillis() - room.fansNotifiedAt >= FANS_NOTIFY_PAUSE * 1000L) {
                room.fansNotifiedAt = System.currentTimeMillis();
            }
            return LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify.newBuilder().build().toByteArray();
        });
        registry.op(OP_MY_SEAT, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation req = LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.hasChannelId() ? req.getChannelId() : req.getFChannelId());
            int seat = req.hasSeatNum() ? req.getSeatNum() : req.getSeatNo();
            int operation = req.hasOperation() ? req.getOperation() : req.getSeatOperation();
            LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.newBuilder();
            if (room == null || !room.members.contains(uid)) {
                return resp.setPrompt(prompt("Enter the channel first")).build().toByteArray();
            }
            if (operation == 1) {
                // taking a seat: a free one of 0..8, for a user on no seat yet
                if (seat < 0 || seat > SEATS || room.seats.containsKey(seat) || room.locked.contains(seat) || room.seats.containsValue(uid)) {
                    return resp.setPrompt(prompt("This seat can't be taken")).build().toByteArray();
                }
                room.seats.put(seat, uid);
                room.queue.remove(uid);
            } else {
                room.seats.values().removeIf(u -> u == uid);
                room.micOff.remove(uid);
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_SEAT_MIC, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation req = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getChannelId());
            long target = req.getUserId() != 0 ? req.getUserId() : uid;
            // the app sends the mic operation in seatNum (1 opens, 2 closes) and the seat in operation
            LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.newBuilder();
            if (room == null || !room.seats.containsValue(target) || (target != uid && room.roleOf(uid) == 0)) {
                return resp.setRcode(1).setPrompt(prompt("Only the user on the seat or a manager can do this")).build().toByteArray();
            }
            if (req.getSeatNum() == 2) {
                room.micOff.add(target);
            } else {
                room.micOff.remove(target);
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_INVITE_SEAT_USER, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser req = LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            int seat = req.getSeatIndex();
            if (room != null && room.roleOf(uid) != 0 && room.members.contains(req.getTargetUid()) && room.seatOf(req.getTargetUid()) == 0
                    && seat >= 1 && seat <= SEATS && !room.seats.containsKey(seat) && !room.locked.contains(seat)) {
                // the invited member is told by a type 2 message, fetched (4913) or pushed (4879)
                String token = UUID.randomUUID().toString();
                room.invitations.put(token, new long[]{req.getTargetUid(), seat});
                ServerState.Account inviter = call.state().accounts.get(uid);
                LZModelsPtlbuf.fChannelSeatInvitation invitation = LZModelsPtlbuf.fChannelSeatInvitation.newBuilder()
                        .setMsg((inviter == null ? "A manager" : inviter.name) + " invites you to seat " + seat)
                        .setTimestamp(System.currentTimeMillis()).setToken(token).build();
                LZModelsPtlbuf.fChannelMessage message = LZModelsPtlbuf.fChannelMessage.newBuilder().setType(2)
                        .setRawData(invitation.toByteString()).build();
                byte[] push = LZLiveBusinessPtlbuf.ResponseLiveFChannelPush.newBuilder().setPushType(PUSH_MESSAGES)
                        .setRawData(LZModelsPtlbuf.fChannelMessages.newBuilder().setFChannelId(room.id).addMsgs(message).build().toByteString())
                        .build().toByteArray();
                if (call.server.push(req.getTargetUid(), OP_PUSH, push) == 0) {
                    room.inbox.computeIfAbsent(req.getTargetUid(), k -> new CopyOnWriteArrayList<>()).add(message);
                }
            }
            return LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.newBuilder().build().toByteArray();
        });
        registry.op(OP_SEAT_INVITATION_REPLY, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply req = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getReceiverId());
            long[] invitation = room == null ? null : room.invitations.remove(req.getSessionUUID());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.newBuilder();
            if (invitation == null || invitation[0] != uid) {
                return resp.setRcode(1).setPrompt(prompt("The invitation has expired")).build().toByteArray();
            }
            // reply 1 accepts: the member takes the seat while it is still free
            if (req.getReply() == 1) {
                int seat = (int) invitation[1];
                if (room.seats.containsKey(seat) || room.locked.contains(seat) || room.seatOf(uid) != 0) {
                    return resp.setRcode(2).setPrompt(prompt("The seat can't be taken now")).build().toByteArray();
                }
                room.seats.put(seat, uid);
                room.queue.remove(uid);
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_LOCK_SEAT, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat req = LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.newBuilder();
            // the app sends the action in seatNum (1 locks, 2 unlocks) and the guest seat in state
            int seat = req.getState();
            if (room == null || room.roleOf(uid) == 0 || seat < 1 || seat > SEATS) {
                return resp.setPrompt(prompt("Only the channel's managers can lock a guest seat")).build().toByteArray();
            }
            if (req.getSeatNum() == 1) {
                if (room.seats.containsKey(seat)) {
                    return resp.setPrompt(prompt("The seat is taken")).build().toByteArray();
                }
                room.locked.add(seat);
            } else {
                room.locked.remove(seat);
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_REPLACE_SEAT_USER, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser req = LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.newBuilder();
            // a manager on no seat takes the seat (its number in type) of the user on it, who leaves it
            int seat = req.getType();
            if (room == null || room.roleOf(uid) == 0 || room.seatOf(uid) != 0 || room.seats.get(seat) == null
                    || room.seats.get(seat) != req.getUserId()) {
                return resp.setPrompt(prompt("The seat can't be taken over")).build().toByteArray();
            }
            room.micOff.remove(req.getUserId());
            room.queue.remove(uid);
            room.seats.put(seat, uid);
            return resp.build().toByteArray();
        });
        registry.op(OP_CLEAN_CHARM, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm req = LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.newBuilder();
            if (room == null || room.roleOf(uid) == 0) {
                return resp.setRcode(1).setPrompt(prompt("Only the channel's managers can do this")).build().toByteArray();
            }
            room.charms.clear();
            pushCharms(call, room);
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_SEAT_QUEUEUP, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup req = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            long id = req.hasChannelId() ? req.getChannelId() : req.getReceiverId();
            Room room = Rooms.of(call.state()).rooms.get(id);
            LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.newBuilder();
            if (room == null || !room.members.contains(uid)) {
                return resp.setRcode(1).setPrompt(prompt("Enter the channel first")).build().toByteArray();
            }
            // the app sends join (1) or leave (2) in sequence
            if (req.getSequence() == 1) {
                if (room.seatOf(uid) != 0 || room.queue.contains(uid)) {
                    return resp.setRcode(2).setPrompt(prompt("You are already on a seat or in the queue")).build().toByteArray();
                }
                room.queue.add(uid);
            } else {
                room.queue.remove(uid);
            }
            pushQueueInfo(call, room);
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_WAITING_SEAT_USERS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers req = LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.newBuilder()
                    .setIsLastPage(true);
            if (room != null) {
                for (long u : room.queue) {
                    resp.addUsers(liveUser(call.state(), u));
                }
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_MANAGE_SEAT_USER, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser req = LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.newBuilder();
            if (room == null || room.roleOf(uid) == 0) {
                return resp.setRcode(1).setPrompt(prompt("Only the channel's managers can do this")).build().toByteArray();
            }
            // the app sends the action in seatNum (1 seats a queued user, 2 takes a user off the seat)
            // and the seat in state (0 when it leaves the choice to the server)
            if (req.getSeatNum() == 1) {
                int seat = req.getState();
                for (int free = 1; seat == 0 && free <= SEATS; free++) {
                    if (!room.seats.containsKey(free) && !room.locked.contains(free)) {
                        seat = free;
                    }
                }
                if (seat < 1 || seat > SEATS || room.seats.containsKey(seat) || room.locked.contains(seat)) {
                    return resp.setRcode(3).setPrompt(prompt("No free seat")).build().toByteArray();
                }
                if (!room.queue.remove(req.getUserId())) {
                    return resp.setRcode(4).setPrompt(prompt("The user is not in the queue")).build().toByteArray();
                }
                room.seats.put(seat, req.getUserId());
            } else {
                room.seats.values().removeIf(u -> u == req.getUserId());
                room.micOff.remove(req.getUserId());
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_ADMINISTERS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelAdministers req = LZLiveBusinessPtlbuf.RequestLiveFChannelAdministers.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers.newBuilder();
            if (room != null) {
                for (int type : new int[]{1, 2, 4, 8, 16}) {
                    LZModelsPtlbuf.fChannelMgrUsers.Builder group = LZModelsPtlbuf.fChannelMgrUsers.newBuilder().setUserType(type);
                    room.roles.forEach((u, bits) -> {
                        if ((bits & type) != 0) {
                            LZModelsPtlbuf.liveUser user = liveUser(call.state(), u);
                            group.addUsers(LZModelsPtlbuf.liveManagerInfo.newBuilder().setUserId(u)
                                    .setName(user.getName()).setPortrait(user.getPortrait()));
                        }
                    });
                    resp.addManagers(group);
                }
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_USER_ROLE, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelUserRole req = LZLiveBusinessPtlbuf.RequestLiveFChannelUserRole.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.newBuilder();
            for (long u : req.getUidsList()) {
                resp.addUsers(LZModelsPtlbuf.fChannelUserRole.newBuilder().setUid(u).setUserType(room == null ? 0 : room.roleOf(u)));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_BAN_LIST, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelBanUserList req = LZLiveBusinessPtlbuf.RequestLiveFChannelBanUserList.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList.newBuilder();
            if (!mayBan(room, uid)) {
                return resp.setRcode(1).build().toByteArray();
            }
            // freshType 2 asks the page after the cursor, any other the first page
            String cursor = req.getFreshType() == 2 ? req.getPerformanceId() : "";
            Map<Long, Long> rest = cursor.isEmpty() ? room.banned : room.banned.tailMap(Long.parseLong(cursor), false);
            for (Map.Entry<Long, Long> ban : rest.entrySet()) {
                if (resp.getBanUsersCount() == BAN_PAGE) {
                    break;
                }
                LZModelsPtlbuf.liveUser user = liveUser(call.state(), ban.getKey());
                resp.addBanUsers(LZModelsPtlbuf.liveBanUserInfo.newBuilder().setUserId(ban.getKey()).setName(user.getName())
                        .setPortrait(user.getPortrait()).setManagerId(ban.getValue())
                        .setBanTips("Banned by " + liveUser(call.state(), ban.getValue()).getName()));
                cursor = String.valueOf(ban.getKey());
            }
            boolean last = cursor.isEmpty() || room.banned.higherKey(Long.parseLong(cursor)) == null;
            return resp.setRcode(0).setPerformanceId(cursor).setIsLastPage(last).build().toByteArray();
        });
        registry.op(OP_OPERATOR_USER, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelOperatorUser req = LZLiveBusinessPtlbuf.RequestLiveFChannelOperatorUser.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser.newBuilder();
            if (!mayBan(room, uid)) {
                return resp.setRcode(1).setPrompt(prompt("Only the channel's managers can do this")).build().toByteArray();
            }
            if (req.getOperator() != 1) {
                return resp.setRcode(2).setPrompt(prompt("Unknown action")).build().toByteArray();
            }
            if (room.banned.remove(req.getTargetUid()) == null) {
                return resp.setRcode(3).setPrompt(prompt("The user is not banned")).build().toByteArray();
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_BAN_STATE, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelUserBanState req = LZLiveBusinessPtlbuf.RequestLiveFChannelUserBanState.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            boolean banned = room != null && room.banned.containsKey(req.getTargetUid());
            return LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState.newBuilder().setBanState(banned ? 1 : 0).build().toByteArray();
        });
        registry.op(OP_ADD_ADMIN, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin req = LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.newBuilder();
            if (!mayGrant(room, uid, req.getUserType())) {
                return resp.setRcode(1).setPrompt(prompt("You can't give this role")).build().toByteArray();
            }
            for (long u : req.getUidsList()) {
                room.roles.merge(u, req.getUserType(), (a, b) -> a | b);
            }
            return resp.setRcode(0).setPrompt(prompt("Done")).build().toByteArray();
        });
        registry.op(OP_DEL_ADMIN, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin req = LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.newBuilder();
            if (!mayGrant(room, uid, req.getUserType())) {
                return resp.setRcode(1).setPrompt(prompt("You can't take this role")).build().toByteArray();
            }
            for (long u : req.getUidsList()) {
                room.roles.computeIfPresent(u, (k, bits) -> (bits & ~req.getUserType()) == 0 ? null : bits & ~req.getUserType());
            }
            return resp.setRcode(0).setPrompt(prompt("Done")).build().toByteArray();
        });
        registry.op(OP_USER_BY_BAND, call -> {
            LZLiveBusinessPtlbuf.RequestLiveUserInfoByBand req = LZLiveBusinessPtlbuf.RequestLiveUserInfoByBand.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand.newBuilder();
            ServerState.Account account = null;
            try {
                account = call.state().accounts.get(Long.parseLong(req.getBand().trim()));
            } catch (NumberFormatException e) {
                // no such band
            }
            if (account == null) {
                return resp.setRcode(1).setPrompt(prompt("No user has this ID")).build().toByteArray();
            }
            return resp.setRcode(0).setUser(liveUser(call.state(), account.uid)).build().toByteArray();
        });
        registry.op(OP_GET_INFO, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo req = LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.parseFrom(call.body);
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.newBuilder();
            if (room == null) {
                return resp.setRcode(1).build().toByteArray();
            }
            synchronized (room) {
                resp.setFChannelEditInfo(room.info.build());
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_EDIT_INFO, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo req = LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.newBuilder();
            if (room == null || room.roleOf(uid) == 0) {
                return resp.setRcode(1).setPrompt(prompt("Only the channel's managers can do this")).build().toByteArray();
            }
            LZModelsPtlbuf.fChannelEditInfo edit = req.getInfo();
            if (edit.hasName() && edit.getName().trim().isEmpty()) {
                return resp.setRcode(2).setPrompt(prompt("The name is empty")).build().toByteArray();
            }
            synchronized (room) {
                if (edit.hasName()) room.info.setName(edit.getName());
                if (edit.hasProgramName()) room.info.setProgramName(edit.getProgramName());
                if (edit.hasBulletin()) room.info.setBulletin(edit.getBulletin());
                if (edit.hasTagId()) {
                    room.info.setTagId(edit.getTagId());
                    for (LZModelsPtlbuf.pubLiveTag tag : Rooms.of(call.state()).tags) {
                        if (tag.getId() == edit.getTagId()) {
                            room.info.setTagName(tag.getTagName());
                        }
                    }
                }
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_EDIT_IMAGE_INFO, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.parseFrom(call.body);
            return LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.newBuilder().build().toByteArray();
        });
        registry.op(OP_PUBLIVE_TAG, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.parseFrom(call.body);
            return LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.newBuilder().setRcode(0)
                    .addAllPubTagNames(Rooms.of(call.state()).tags).build().toByteArray();
        });
        registry.op(OP_FOLLOW, call -> {
            LZLiveBusinessPtlbuf.RequestFollowFChannel req = LZLiveBusinessPtlbuf.RequestFollowFChannel.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).find(call.state(), req.getFChannelId());
            LZLiveBusinessPtlbuf.ResponseFollowFChannel.Builder resp = LZLiveBusinessPtlbuf.ResponseFollowFChannel.newBuilder();
            if (room == null || uid == 0) {
                return resp.setRcode(1).setPrompt(prompt("Please log in first")).build().toByteArray();
            }
            if (req.getOperation() == 1) {
                room.followers.add(uid);
            } else {
                room.followers.remove(uid);
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_IS_FOLLOW, call -> {
            LZLiveBusinessPtlbuf.RequestIsFollowFChannel req = LZLiveBusinessPtlbuf.RequestIsFollowFChannel.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            Room room = Rooms.of(call.state()).rooms.get(req.getTargetFChannel());
            boolean follows = room != null && room.followers.contains(uid);
            return LZLiveBusinessPtlbuf.ResponseIsFollowFChannel.newBuilder().setFollowStatus(follows ? 1 : 0).build().toByteArray();
        });
        registry.op(OP_GIFT_POLLING, call -> {
            LZLiveBusinessPtlbuf.RequestLiveGiftPolling req = LZLiveBusinessPtlbuf.RequestLiveGiftPolling.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveGiftPolling.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveGiftPolling.newBuilder().setRcode(0)
                    .setPerformanceId(req.getPollKey()).setRequestInterval(REQUEST_INTERVAL);
            // the effects of the gifts sent in the live since the client's last one (GiftOps)
            LZModelsPtlbuf.liveGiftEffects effects = GiftOps.sentAfter(call.state(), req.getChannelId(), req.getSequence());
            if (effects.getEffectsCount() > 0) {
                resp.setLiveFunGiftEffects(LZModelsPtlbuf.liveGeneralData.newBuilder().setFormat(0).setData(effects.toByteString()));
            }
            return resp.build().toByteArray();
        });
    }

    /** The owner gives or takes any role but the owner's; a super admin the admin, host and guest roles. */
    static boolean mayGrant(Room room, long uid, int type) {
        if (room == null || type == 0 || (type & ROLE_OWNER) != 0) {
            return false;
        }
        int bits = room.roleOf(uid);
        return (bits & ROLE_OWNER) != 0 || ((bits & ROLE_SUPER_ADMIN) != 0 && (type & ROLE_SUPER_ADMIN) == 0);
    }

    /** The owner, super admins and admins manage the banned users (role bits 1, 4, 8). */
    static boolean mayBan(Room room, long uid) {
        return room != null && (room.roleOf(uid) & (ROLE_OWNER | ROLE_SUPER_ADMIN | 8)) != 0;
    }

    /** The user as the room shows them, from the account (a bare id when unknown). */
    static LZModelsPtlbuf.liveUser liveUser(ServerState state, long uid) {
        LZModelsPtlbuf.liveUser.Builder user = LZModelsPtlbuf.liveUser.newBuilder().setId(uid);
        ServerState.Account account = state.accounts.get(uid);
        if (account != null) {
            user.setName(account.name).setGender(account.gender).setPortrait(account.portrait);
        }
        return user.build();
    }

    private static LZModelsPtlbuf.Prompt prompt(String msg) {
        return LZModelsPtlbuf.Prompt.newBuilder().setMsg(msg).setType(0).build();
    }
}
