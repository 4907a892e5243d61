package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.RedMarchModels;
import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZLivePtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): the live room talk ops. Comments are kept per
 * room, keyed by the userId field the app fills with the channel id. Send a comment (4885) stores
 * it with the sender's live user and a new id, and answers the room's red packet, if it has one,
 * as an image dialog (raw type 1); latest comments (4618) answers the comments after
 * the cursor (the performanceId of the previous answer, the last id passed), but the asking user's
 * own, which the sender's app shows itself, at most limit of them
 * when limit is set, in an uncompressed wrapper, with an enter notice for each member of the
 * channel (LiveOps) that the asking user has not been told of yet (with the mount the member rides, GiftOps.Wallets.mounts); comment properties (4609) give each asked id
 * state 1 while the room holds it, 2 (deleted) when not. Emotions (4625) answer the server's
 * emotion list with its version as performanceId, and no emotions when the app already holds that
 * version. Live users (4614) are built from the accounts: user for userId, users (format 0,
 * liveUsers) for userIds and uids. Broadcast notices (4642) answer the broadcasts added with
 * {@link Talk#broadcast} (a type 1 one with its SVGA movie's URL) after the performanceId cursor
 * (the count already sent). The user card:
 * target info (24601) describes the account of userId; follow (5133: requestMode 1 follows userId,
 * else unfollows) and relations (5137: flag 1 where userId follows the target) keep the follows of
 * the server. Operation activities (379) answer the widget page and "more" entries set for the
 * room in {@link Talk#widgets} and {@link Talk#functions}. rcode 0 is success, 1 no session or no
 * such user.
 */
public final class TalkOps implements OpModule {
    public static final int OP_LATEST_COMMENTS = 4618;
    public static final int OP_FCHANNEL_COMMENT = 4885;
    public static final int OP_SYNC_COMMENTS = 4609;
    public static final int OP_LIVE_USER_INFO = 4614;
    public static final int OP_EMOTIONS = 4625;
    public static final int OP_BROADCAST_COMMENTS = 4642;
    public static final int OP_FOLLOW_USER = 5133;
    public static final int OP_USER_RELATIONS = 5137;
    public static final int OP_USER_TARGET_INFO = 24601;
    public static final int OP_OPERATION_ACTIVITIES = 379;
    public static final int REQUEST_INTERVAL = 3;
    /** seconds the app keeps the emotions */
    public static final int EMOTIONS_TTL = 300;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_DELETED = 2;

    /** The talk state of one server: comments per room, the last comment id, emotions, broadcasts. */
    public static final class Talk {
        private static final Map<ServerState, Talk> TALKS = new WeakHashMap<>();

        public final Map<Long, List<LZModelsPtlbuf.liveComment>> comments = new ConcurrentHashMap<>();
        public final AtomicLong lastId = new AtomicLong();
        public final List<LZModelsPtlbuf.liveEmotion> emotions = new CopyOnWriteArrayList<>();
        /** bumped on every change of emotions */
        public volatile int emotionsVersion = 1;
        public final List<LZModelsPtlbuf.broadcastComment> broadcasts = new CopyOnWriteArrayList<>();
        /** "channel:uid" -> the members whose entry that uid has been told of */
        public final Map<String, Set<Long>> noticed = new ConcurrentHashMap<>();
        /** room -> the red packet (an image dialog) shown to whoever comments there */
        public final Map<Long, LZModelsPtlbuf.imageDialog> redPackets = new ConcurrentHashMap<>();
        /** room -> the page of its activity widget */
        public final Map<Long, String> widgets = new ConcurrentHashMap<>();
        /** room -> the activity entries of its "more" panel */
        public final Map<Long, List<LZModelsPtlbuf.liveFunctionItem>> functions = new ConcurrentHashMap<>();
        /** uid -> the users it follows */
        public final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();

        Set<Long> followsOf(long uid) {
            return follows.computeIfAbsent(uid, u -> ConcurrentHashMap.newKeySet());
        }

        Talk() {
            String[] names = {"Clap", "Laugh", "Heart"};
            for (int i = 0; i < names.length; i++) {
                emotions.add(LZModelsPtlbuf.liveEmotion.newBuilder().setEmotionId(i + 1).setName(names[i]).setImage("")
                        .setAspect(1f).setFactor(1f).setRepeatCount(1).build());
            }
        }

        /** Adds a broadcast notice (a luck bag, a big gift) that every room polls; type 1 plays its SVGA movie (svgaUrl). */
        public LZModelsPtlbuf.broadcastComment broadcast(String content, int type, String action, String svgaUrl) {
            LZModelsPtlbuf.broadcastComment comment = LZModelsPtlbuf.broadcastComment.newBuilder().setId(lastId.incrementAndGet())
                    .setContent(content).setType(type).setAction(action == null ? "" : action)
                    .setSvgaUrl(svgaUrl == null ? "" : svgaUrl).build();
            broadcasts.add(comment);
            return comment;
        }

        public static synchronized Talk of(ServerState state) {
            return TALKS.computeIfAbsent(state, s -> new Talk());
        }

        List<LZModelsPtlbuf.liveComment> of(long room) {
            return comments.computeIfAbsent(room, r -> new CopyOnWriteArrayList<>());
        }
    }

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_FCHANNEL_COMMENT, call -> {
            LZLiveBusinessPtlbuf.RequestLiveFChannelComment req = LZLiveBusinessPtlbuf.RequestLiveFChannelComment.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveFChannelComment.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveFChannelComment.newBuilder();
            long uid = AccountOps.sessionOf(call, req.getHead());
            if (uid == 0) {
                return resp.setRcode(1).build().toByteArray();
            }
            Talk talk = Talk.of(call.state());
            long id = talk.lastId.incrementAndGet();
            LZModelsPtlbuf.liveComment.Builder comment = LZModelsPtlbuf.liveComment.newBuilder().setId(id)
                    .setType(req.getType()).setCreateTime(System.currentTimeMillis()).setUser(liveUser(call.state(), uid));
            if (req.hasContent()) {
                comment.setContent(req.getContent());
            }
            talk.of(req.getUserId()).add(comment.build());
            LZModelsPtlbuf.imageDialog packet = talk.redPackets.get(req.getUserId());
            if (packet != null) {
                resp.setRRawType(1).setRRaw(packet.toByteString());
            }
            return resp.setRcode(0).setCommentId(id).build().toByteArray();
        });
        registry.op(OP_LATEST_COMMENTS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveLatestComments req = LZLiveBusinessPtlbuf.RequestLiveLatestComments.parseFrom(call.body);
            List<LZModelsPtlbuf.liveComment> all = Talk.of(call.state()).of(req.getUserId());
            long uid = AccountOps.sessionOf(call, req.getHead());
            long after = 0;
            if (req.hasCursor() && !req.getCursor().isEmpty()) {
                after = Long.parseLong(req.getCursor());
            }
            long last = after;
            List<LZModelsPtlbuf.liveComment> page = new ArrayList<>();
            for (LZModelsPtlbuf.liveComment c : all) {
                if (c.getId() > after) {
                    last = Math.max(last, c.getId());
                    // the sender's app shows its own comment itself
                    if (c.getUser().getId() != uid) {
                        page.add(c);
                    }
                }
            }
            if (req.getLimit() > 0 && page.size() > req.getLimit()) {
                page = page.subList(page.size() - req.getLimit(), page.size());
            }
            LZModelsPtlbuf.responseLiveCommentsData.Builder data = LZModelsPtlbuf.responseLiveCommentsData.newBuilder().addAllLiveComments(page);
            LiveOps.Room room = LiveOps.Rooms.of(call.state()).rooms.get(req.getUserId());
            if (room != null) {
                Set<Long> told = Talk.of(call.state()).noticed.computeIfAbsent(req.getUserId() + ":" + uid, k -> ConcurrentHashMap.newKeySet());
                for (long member : room.members) {
                    if (member != uid && told.add(member)) {
                        LZModelsPtlbuf.enterLiveRoomNotice.Builder notice = LZModelsPtlbuf.enterLiveRoomNotice.newBuilder().setUserId(member)
                                .setContent(liveUser(call.state(), member).getName() + " entered the room");
                        LZModelsPtlbuf.userMount mount = GiftOps.Wallets.of(call.state()).mounts.get(member);
                        data.addEnterNotice(mount != null ? notice.setMount(mount) : notice);
                    }
                }
            }
            return LZLiveBusinessPtlbuf.ResponseLiveLatestComments.newBuilder().setRcode(0)
                    .setPerformanceId(String.valueOf(last)).setRequestInterval(REQUEST_INTERVAL)
                    .setWrapper(LZModelsPtlbuf.responseLiveCommentsWrapper.newBuilder().setZipFormat(0).setRawData(data.build().toByteString()))
                    .build().toByteArray();
        });
        registerMore(registry);
        registerCard(registry);
    }

    private static void registerCard(OpRegistry registry) {
        registry.op(OP_USER_TARGET_INFO, call -> {
            RedMarchBusiness.RequestRMUserTargetInfo req = RedMarchBusiness.RequestRMUserTargetInfo.parseFrom(call.body);
            ServerState.Account account = call.state().accounts.get(req.getUserId());
            if (account == null) {
                return RedMarchBusiness.ResponseRMUserTargetInfo.newBuilder().setRcode(1).build().toByteArray();
            }
            RedMarchModels.marUser user = RedMarchModels.marUser.newBuilder().setId(account.uid)
                    .setName(account.name == null ? "" : account.name).setGender(account.gender)
                    .setPortrait(LZModelsPtlbuf.photo.newBuilder().setUrl(account.portrait)).setBand(String.valueOf(account.uid))
                    .setSignature("").build();
            return RedMarchBusiness.ResponseRMUserTargetInfo.newBuilder().setRcode(0).setUser(user).build().toByteArray();
        });
        registry.op(OP_FOLLOW_USER, call -> {
            LZCommonBusinessPtlbuf.RequestFollowUser req = LZCommonBusinessPtlbuf.RequestFollowUser.parseFrom(call.body);
            long uid = AccountOps.sessionOf(call, req.getHead());
            if (uid == 0 || !call.state().accounts.containsKey(req.getUserId())) {
                return LZCommonBusinessPtlbuf.ResponseFollowUser.newBuilder().setRcode(1).build().toByteArray();
            }
            Set<Long> follows = Talk.of(call.state()).followsOf(uid);
            if (req.getRequestMode() == 1) {
                follows.add(req.getUserId());
            } else {
                follows.remove(req.getUserId());
            }
            return LZCommonBusinessPtlbuf.ResponseFollowUser.newBuilder().setRcode(0).build().toByteArray();
        });
        registry.op(OP_USER_RELATIONS, call -> {
            LZCommonBusinessPtlbuf.RequestUserRelations req = LZCommonBusinessPtlbuf.RequestUserRelations.parseFrom(call.body);
            Set<Long> follows = Talk.of(call.state()).followsOf(req.getUserId());
            LZCommonBusinessPtlbuf.ResponseUserRelations.Builder resp = LZCommonBusinessPtlbuf.ResponseUserRelations.newBuilder().setRcode(0);
            for (long target : req.getTargetIdsList()) {
                resp.addRelations(LZModelsPtlbuf.usersRelation.newBuilder().setUserId(req.getUserId()).setToUserId(target)
                        .setFlag(follows.contains(target) ? 1 : 0));
            }
            return resp.build().toByteArray();
        });
    }


    private static void registerMore(OpRegistry registry) {
        registry.op(OP_SYNC_COMMENTS, call -> {
            LZLiveBusinessPtlbuf.RequestSyncLiveComments req = LZLiveBusinessPtlbuf.RequestSyncLiveComments.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder resp = LZLiveBusinessPtlbuf.ResponseSyncLiveComments.newBuilder().setRcode(0);
            List<LZModelsPtlbuf.liveComment> room = Talk.of(call.state()).of(req.getLiveId());
            for (long id : req.getCommentIdsList()) {
                boolean held = false;
                for (LZModelsPtlbuf.liveComment c : room) {
                    held |= c.getId() == id;
                }
                resp.addProperties(LZModelsPtlbuf.generalCommentProperty.newBuilder().setId(id).setState(held ? STATE_SHOWN : STATE_DELETED));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_OPERATION_ACTIVITIES, call -> {
            LZLivePtlbuf.RequestLiveOperationActivities req = LZLivePtlbuf.RequestLiveOperationActivities.parseFrom(call.body);
            Talk talk = Talk.of(call.state());
            LZLivePtlbuf.ResponseLiveOperationActivities.Builder resp = LZLivePtlbuf.ResponseLiveOperationActivities.newBuilder().setRcode(0)
                    .addAllFunctionItems(talk.functions.getOrDefault(req.getLiveId(), List.of()));
            String widget = talk.widgets.get(req.getLiveId());
            if (widget != null) {
                resp.setWidgetUrl(widget);
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_EMOTIONS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveEmotions req = LZLiveBusinessPtlbuf.RequestLiveEmotions.parseFrom(call.body);
            Talk talk = Talk.of(call.state());
            String version = String.valueOf(talk.emotionsVersion);
            LZLiveBusinessPtlbuf.ResponseLiveEmotions.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveEmotions.newBuilder().setRcode(0)
                    .setPerformanceId(version).setRequestInterval(EMOTIONS_TTL);
            if (!version.equals(req.getPerformanceId())) {
                resp.addAllEmotions(talk.emotions);
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_LIVE_USER_INFO, call -> {
            LZLiveBusinessPtlbuf.RequestLiveUserInfo req = LZLiveBusinessPtlbuf.RequestLiveUserInfo.parseFrom(call.body);
            LZLiveBusinessPtlbuf.ResponseLiveUserInfo.Builder resp = LZLiveBusinessPtlbuf.ResponseLiveUserInfo.newBuilder().setRcode(0);
            if (req.hasUserId()) {
                if (!call.state().accounts.containsKey(req.getUserId())) {
                    return resp.setRcode(1).build().toByteArray();
                }
                resp.setUser(liveUser(call.state(), req.getUserId()));
            }
            List<Long> ids = new ArrayList<>(req.getUserIdsList());
            ids.addAll(req.getUidsList());
            if (!ids.isEmpty()) {
                LZModelsPtlbuf.liveUsers.Builder users = LZModelsPtlbuf.liveUsers.newBuilder();
                for (long id : ids) {
                    if (call.state().accounts.containsKey(id)) {
                        users.addUsers(liveUser(call.state(), id));
                    }
                }
                resp.setUsers(LZModelsPtlbuf.liveGeneralData.newBuilder().setFormat(0).setData(users.build().toByteString()));
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_BROADCAST_COMMENTS, call -> {
            LZLiveBusinessPtlbuf.RequestLiveBroadcastComments req = LZLiveBusinessPtlbuf.RequestLiveBroadcastComments.parseFrom(call.body);
            List<LZModelsPtlbuf.broadcastComment> all = Talk.of(call.state()).broadcasts;
            int sent = 0;
            if (req.hasPerformanceId() && !req.getPerformanceId().isEmpty()) {
                sent = Math.min(Integer.parseInt(req.getPerformanceId()), all.size());
            }
            List<LZModelsPtlbuf.broadcastComment> page = new ArrayList<>(all.subList(sent, all.size()));
            LZModelsPtlbuf.responseLiveBroadcastCommentsData data = LZModelsPtlbuf.responseLiveBroadcastCommentsData.newBuilder()
                    .addAllBroadcastComments(page).build();
            return LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments.newBuilder().setRcode(0)
                    .setPerformanceId(String.valueOf(sent + page.size())).setRequestInterval(REQUEST_INTERVAL)
                    .setZipFormat(0).setRawData(data.toByteString()).build().toByteArray();
        });
    }

    /** The live user of an account: id, name, gender, portrait. */
    static LZModelsPtlbuf.liveUser liveUser(ServerState state, long uid) {
        LZModelsPtlbuf.liveUser.Builder user = LZModelsPtlbuf.liveUser.newBuilder().setId(uid);
        ServerState.Account account = state.accounts.get(uid);
        if (account != null) {
            user.setName(account.name == null ? "" : account.name).setGender(account.gender).setPortrait(account.portrait);
        }
        return user.build();
    }
}
