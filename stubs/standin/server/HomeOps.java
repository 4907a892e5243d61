package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.RedMarchModels;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in server (not part of the app): the home page's ops, computed from the
 * {@link Home} state of the server: recommended live cards in pages (24577: the home lives and
 * the channels open in LiveOps), the home pop-up
 * dialog (24599), the mine tab's user info (24579) and jump actions (24580), the IM5 token
 * (24585), feedback (24598), the search of users by name in pages (5666)
 * and the chat room: config (24602), message pre-audit (24603), shout words config (24604), send
 * (24605) and the latest shout words after a cursor (24606). rcode 0 is success. A live with no
 * image of its own gets the cover this server draws for its id ({@link #COVER_PATH}).
 */
public final class HomeOps implements OpModule {
    public static final int OP_RECOMMEND_LIVE_CARDS = 24577;
    public static final int OP_USER_INFO = 24579;
    public static final int OP_SEARCH = 5666;
    /** type of a search result that holds a user */
    public static final int SEARCH_TYPE_USER = 9;
    public static final int OP_MINE_JUMP_INFO = 24580;
    public static final int OP_IM5_TOKEN = 24585;
    public static final int OP_FEEDBACK = 24598;
    public static final int OP_DIALOG = 24599;
    public static final int OP_CHAT_ROOM_CONFIG = 24602;
    public static final int OP_CHAT_ROOM_PRE_AUDIT = 24603;
    public static final int OP_SHOUT_WORDS_CONFIG = 24604;
    public static final int OP_SEND_SHOUT_WORDS = 24605;
    public static final int OP_SHOUT_WORDS_LATEST = 24606;
    /** freshType of a request that starts the list again (else: the next page) */
    public static final int FRESH_REFRESH = 1;
    public static final int PAGE_SIZE = 10;
    /** a live's cover, ?id=&lt;live id&gt;: a PNG of one colour worked out from the id */
    public static final String COVER_PATH = "/home/cover";

    /** One live on the server, as its card shows it. */
    public static final class Live {
        public final long id;
        public final String name;
        public final String jockey;
        public volatile String image = "";
        /** 1 while the live is on */
        public volatile int state = 1;
        public volatile int listeners;
        public volatile String badgeText = "";

        public Live(long id, String name, String jockey) {
            this.id = id;
            this.name = name;
            this.jockey = jockey;
        }
    }

    /** The home part's state of one server: lives, dialogs, mine actions, IM tokens, chat room. */
    public static final class Home {
        private static final Map<ServerState, Home> HOMES = new WeakHashMap<>();

        public final List<Live> lives = new CopyOnWriteArrayList<>();
        /** business -> the dialog the home page shows once */
        public final Map<Integer, RedMarchModels.marDialog> dialogs = new ConcurrentHashMap<>();
        /** the actions the mine tab's entries open: channel, wallet, help, setting, socialInfo, userInfo */
        public final Map<String, String> mineActions = new ConcurrentHashMap<>();
        /** uid -> IM5 token */
        public final Map<Long, String> imTokens = new ConcurrentHashMap<>();
        public final List<String[]> feedbacks = new CopyOnWriteArrayList<>();
        public final AtomicLong nextTempUserId = new AtomicLong(900000001);

        public volatile long chatRoomId = 1;
        public volatile boolean chatRoomEnabled = true;
        public volatile boolean preAuditEnabled = true;
        public volatile int msgMaxLength = 50;
        public volatile int msgSendIntervalSeconds = 3;
        public volatile int requestIntervalSeconds = 5;
        /** shout words each user may send, and their fee in coins */
        public volatile int shoutWordsPerUser = 3;
        public volatile int shoutWordsMaxLength = 30;
        public volatile int shoutWordsFee = 10;
        public final Map<Long, Integer> shoutWordsSent = new ConcurrentHashMap<>();
        public final List<RedMarchModels.ShoutWords> shoutWords = new CopyOnWriteArrayList<>();
        private final AtomicLong nextShoutWordsId = new AtomicLong(1);

        public static synchronized Home of(ServerState state) {
            return HOMES.computeIfAbsent(state, s -> new Home());
        }

        public Live addLive(String name, String jockey) {
            Live live = new Live(5000000L + lives.size() + 1, name, jockey);
            lives.add(live);
            return live;
        }

        /** the lives that are on and the channels open on the server (LiveOps) that are no live here, most listeners first */
        List<Live> livesOn(ServerState state) {
            List<Live> on = new ArrayList<>();
            for (Live live : lives) {
                if (live.state == 1) {
                    on.add(live);
                }
            }
            for (LiveOps.Room room : LiveOps.Rooms.of(state).rooms.values()) {
                if (lives.stream().noneMatch(live -> live.id == room.id)) {
                    LZModelsPtlbuf.fChannelInfo info = room.channelInfo();
                    ServerState.Account owner = state.accounts.get(room.roles.entrySet().stream()
                            .filter(role -> (role.getValue() & LiveOps.ROLE_OWNER) != 0).mapToLong(Map.Entry::getKey).findFirst().orElse(0));
                    Live live = new Live(room.id, info.getFChannelName(), owner == null ? "" : owner.name);
                    live.image = info.getFChannelCover();
                    live.listeners = room.totalListeners;
                    on.add(live);
                }
            }
            on.sort((a, b) -> Integer.compare(b.listeners, a.listeners));
            return on;
        }

        int shoutWordsLeft(long uid) {
            return Math.max(0, shoutWordsPerUser - shoutWordsSent.getOrDefault(uid, 0));
        }
    }

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_RECOMMEND_LIVE_CARDS, call -> {
            RedMarchBusiness.RequestRRecommendLiveMediaCards req = RedMarchBusiness.RequestRRecommendLiveMediaCards.parseFrom(call.body);
            List<Live> on = Home.of(call.state()).livesOn(call.state());
            // the cursor is the number of cards already given; a refresh starts again
            int from = req.getFreshType() == FRESH_REFRESH ? 0 : parseInt(req.getPerformanceId());
            from = Math.min(from, on.size());
            int to = Math.min(from + PAGE_SIZE, on.size());
            RedMarchBusiness.ResponseRRecommendLiveMediaCards.Builder resp = RedMarchBusiness.ResponseRRecommendLiveMediaCards.newBuilder();
            for (Live live : on.subList(from, to)) {
                RedMarchModels.marLiveMediaCard.Builder card = RedMarchModels.marLiveMediaCard.newBuilder()
                        .setLive(RedMarchModels.marLiveCard.newBuilder().setId(live.id).setName(live.name)
                                .setJockey(live.jockey).setState(live.state)
                                .setImage(live.image.isEmpty() ? call.server.url() + COVER_PATH + "?id=" + live.id : live.image)
                                .setTotalListeners(live.listeners));
                if (!live.badgeText.isEmpty()) {
                    card.setBadgeText(live.badgeText);
                }
                resp.addLiveCards(card);
            }
            int timeStamp = req.getFreshType() == FRESH_REFRESH || req.getTimeStamp() == 0
                    ? (int) (System.currentTimeMillis() / 1000) : req.getTimeStamp();
            return resp.setIsLastPage(to >= on.size()).setTimeStamp(timeStamp)
                    .setPerformanceId(String.valueOf(to)).build().toByteArray();
        });
        registry.http(COVER_PATH, (method, path, headers, body, server) -> {
            long id = Long.parseLong(path.substring(path.indexOf("id=") + 3));
            BufferedImage cover = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int colour = coverColour(id);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    cover.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(cover, "png", png);
            return png.toByteArray();
        });
        registry.op(OP_DIALOG, call -> {
            RedMarchBusiness.RequestRMDialog req = RedMarchBusiness.RequestRMDialog.parseFrom(call.body);
            RedMarchModels.marDialog dialog = Home.of(call.state()).dialogs.get(req.getBusiness());
            RedMarchBusiness.ResponseRMDialog.Builder resp = RedMarchBusiness.ResponseRMDialog.newBuilder().setRcode(dialog == null ? 1 : 0);
            if (dialog != null) {
                resp.setDialog(dialog);
            }
            return resp.build().toByteArray();
        });
        registry.op(OP_USER_INFO, call -> {
            RedMarchBusiness.RequestRUserInfo req = RedMarchBusiness.RequestRUserInfo.parseFrom(call.body);
            ServerState.Account account = call.state().accounts.get(AccountOps.sessionOf(call, req.getHead()));
            RedMarchBusiness.ResponseRUserInfo.Builder resp = RedMarchBusiness.ResponseRUserInfo.newBuilder();
            if (account == null) {
                return resp.build().toByteArray();
            }
            // follows: the channels the user follows; fans: the followers of the user's own channels
            long follows = 0;
            long fans = 0;
            for (LiveOps.Room room : LiveOps.Rooms.of(call.state()).rooms.values()) {
                follows += room.followers.contains(account.uid) ? 1 : 0;
                fans += Integer.valueOf(LiveOps.ROLE_OWNER).equals(room.roles.get(account.uid)) ? room.followers.size() : 0;
            }
            return resp.setUserInfo(RedMarchModels.marUserInfo.newBuilder().setUserId(account.uid).setUserNickName(account.name)
                            .setUserAvatar(account.portrait).setUserBandId(String.valueOf(account.uid)))
                    .setUserSocialInfo(RedMarchModels.marUserSocialInfo.newBuilder().setUserFollowCount(follows).setUserFansCount(fans))
                    .build().toByteArray();
        });
        registry.op(OP_SEARCH, call -> {
            RedMarchBusiness.RequestMultitSearch req = RedMarchBusiness.RequestMultitSearch.parseFrom(call.body);
            String key = req.getContent().trim().toLowerCase();
            List<ServerState.Account> found = new ArrayList<>();
            for (ServerState.Account account : call.state().accounts.values()) {
                if (!key.isEmpty() && (account.name.toLowerCase().contains(key) || String.valueOf(account.uid).equals(key))) {
                    found.add(account);
                }
            }
            found.sort((a, b) -> Long.compare(a.uid, b.uid));
            // the cursor is the number of results already given
            int from = Math.min(parseInt(req.getPerformanceId()), found.size());
            int to = Math.min(from + (req.getCount() > 0 ? req.getCount() : PAGE_SIZE), found.size());
            RedMarchBusiness.ResponseMultitSearch.Builder resp = RedMarchBusiness.ResponseMultitSearch.newBuilder();
            for (ServerState.Account account : found.subList(from, to)) {
                LZModelsPtlbuf.simpleUser user = LZModelsPtlbuf.simpleUser.newBuilder().setUserId(account.uid)
                        .setName(account.name).setGender(account.gender)
                        .setPortrait(LZModelsPtlbuf.photo.newBuilder().setUrl(account.portrait)).build();
                resp.addResult(LZModelsPtlbuf.searchResultComplex.newBuilder().setType(SEARCH_TYPE_USER)
                        .setSearchResultUser(LZModelsPtlbuf.searchResultUser.newBuilder()
                                .setUser(LZModelsPtlbuf.userPlus.newBuilder().setUser(user).setWaveband(String.valueOf(account.uid)))));
            }
            return resp.setIsLastPage(to >= found.size()).setPerformanceId(String.valueOf(to))
                    .setExtraData(req.getExtraData()).build().toByteArray();
        });
        registry.op(OP_MINE_JUMP_INFO, call -> {
            Map<String, String> actions = Home.of(call.state()).mineActions;
            RedMarchBusiness.ResponseRMineJumpInfo.Builder resp = RedMarchBusiness.ResponseRMineJumpInfo.newBuilder();
            if (actions.containsKey("channel")) resp.setChannelAction(actions.get("channel"));
            if (actions.containsKey("wallet")) resp.setWalletAction(actions.get("wallet"));
            if (actions.containsKey("help")) resp.setHelpAction(actions.get("help"));
            if (actions.containsKey("setting")) resp.setSettingAction(actions.get("setting"));
            if (actions.containsKey("socialInfo")) resp.setSocialInfoAction(actions.get("socialInfo"));
            if (actions.containsKey("userInfo")) resp.setUserInfoAction(actions.get("userInfo"));
            return resp.build().toByteArray();
        });
        registry.op(OP_IM5_TOKEN, call -> {
            RedMarchBusiness.RequestRIm5Token req = RedMarchBusiness.RequestRIm5Token.parseFrom(call.body);
            Home home = Home.of(call.state());
            long uid = AccountOps.sessionOf(call, req.getHead());
            // without a session the IM works under a new temporary user
            long imUser = uid != 0 ? uid : home.nextTempUserId.getAndIncrement();
            String token = home.imTokens.computeIfAbsent(imUser, u -> newToken());
            return RedMarchBusiness.ResponseRIm5Token.newBuilder().setRcode(0).setToken(token)
                    .setTempUserId(imUser).build().toByteArray();
        });
        registry.op(OP_FEEDBACK, call -> {
            RedMarchBusiness.RequestRMFeedBack req = RedMarchBusiness.RequestRMFeedBack.parseFrom(call.body);
            RedMarchBusiness.ResponseRMFeedBack.Builder resp = RedMarchBusiness.ResponseRMFeedBack.newBuilder();
            if (req.getComments().trim().isEmpty()) {
                return resp.setRcode(1).setPrompt(prompt("Please write your feedback")).build().toByteArray();
            }
            Home.of(call.state()).feedbacks.add(new String[]{req.getContact(), req.getComments(), req.getModel()});
            return resp.setRcode(0).setPrompt(prompt("Thanks for your feedback")).build().toByteArray();
        });
        registry.op(OP_CHAT_ROOM_CONFIG, call -> {
            Home home = Home.of(call.state());
            return RedMarchBusiness.ResponseRMChatRoomConfig.newBuilder().setRoomId(home.chatRoomId)
                    .setRoomEnabled(home.chatRoomEnabled).setPreAuditEnabled(home.preAuditEnabled)
                    .setMsgMaxLength(home.msgMaxLength).setMsgSendInterval(home.msgSendIntervalSeconds)
                    .setRequestInterval(home.requestIntervalSeconds).build().toByteArray();
        });
        registry.op(OP_CHAT_ROOM_PRE_AUDIT, call -> {
            RedMarchBusiness.RequestRMChatRoomMsgPreAudit req = RedMarchBusiness.RequestRMChatRoomMsgPreAudit.parseFrom(call.body);
            Home home = Home.of(call.state());
            RedMarchBusiness.ResponseRMChatRoomMsgPreAudit.Builder resp = RedMarchBusiness.ResponseRMChatRoomMsgPreAudit.newBuilder();
            if (AccountOps.sessionOf(call, req.getHead()) == 0) {
                return resp.setRcode(2).setPrompt(prompt("Please log in first")).build().toByteArray();
            }
            String msg = req.getMsg().trim();
            if (msg.isEmpty() || msg.length() > home.msgMaxLength) {
                return resp.setRcode(1).setPrompt(prompt("The message is empty or too long")).build().toByteArray();
            }
            return resp.setRcode(0).build().toByteArray();
        });
        registry.op(OP_SHOUT_WORDS_CONFIG, call -> {
            RedMarchBusiness.RequestRMChatRoomShoutWordsConfig req = RedMarchBusiness.RequestRMChatRoomShoutWordsConfig.parseFrom(call.body);
            Home home = Home.of(call.state());
            long uid = AccountOps.sessionOf(call, req.getHead());
            RedMarchBusiness.ResponseRMChatRoomShoutWordsConfig.Builder resp = RedMarchBusiness.ResponseRMChatRoomShoutWordsConfig.newBuilder();
            if (uid == 0 || req.getRoomId() != home.chatRoomId) {
                return resp.setRcode(1).build().toByteArray();
            }
            return resp.setRcode(0).setShoutWordsSendCount(home.shoutWordsLeft(uid))
                    .setMaxLength(home.shoutWordsMaxLength).setFee(home.shoutWordsFee).build().toByteArray();
        });
        registry.op(OP_SEND_SHOUT_WORDS, call -> {
            RedMarchBusiness.RequestRMChatRoomSendShoutWords req = RedMarchBusiness.RequestRMChatRoomSendShoutWords.parseFrom(call.body);
            Home home = Home.of(call.state());
            long uid = AccountOps.sessionOf(call, req.getHead());
            RedMarchBusiness.ResponseRMChatRoomSendShoutWords.Builder resp = RedMarchBusiness.ResponseRMChatRoomSendShoutWords.newBuilder();
            String content = req.getContent().trim();
            if (uid == 0 || req.getRoomId() != home.chatRoomId) {
                return resp.setRcode(1).setPrompt(prompt("Please log in first")).build().toByteArray();
            }
            if (content.isEmpty() || content.length() > home.shoutWordsMaxLength) {
                return resp.setRcode(3).setPrompt(prompt("The shout words are empty or too long"))
                        .setShoutWordsSendCount(home.shoutWordsLeft(uid)).build().toByteArray();
            }
            if (home.shoutWordsLeft(uid) == 0) {
                return resp.setRcode(2).setPrompt(prompt("No shout words left")).build().toByteArray();
            }
            home.shoutWordsSent.merge(uid, 1, Integer::sum);
            JsonObject svga = new JsonObject();
            svga.addProperty("content", content);
            RedMarchModels.ShoutWords words = RedMarchModels.ShoutWords.newBuilder().setUserId(uid)
                    .setShoutWordsId(home.nextShoutWordsId.getAndIncrement()).setSvgaJson(svga.toString())
                    .setSvgaURL("").setPauseDuration(home.msgSendIntervalSeconds * 1000).build();
            home.shoutWords.add(words);
            return resp.setRcode(0).setMyShoutWords(words).setShoutWordsSendCount(home.shoutWordsLeft(uid))
                    .build().toByteArray();
        });
        registry.op(OP_SHOUT_WORDS_LATEST, call -> {
            RedMarchBusiness.RequestRMChatRoomShoutWordsLatest req = RedMarchBusiness.RequestRMChatRoomShoutWordsLatest.parseFrom(call.body);
            Home home = Home.of(call.state());
            RedMarchBusiness.ResponseRMChatRoomShoutWordsLatest.Builder resp = RedMarchBusiness.ResponseRMChatRoomShoutWordsLatest.newBuilder()
                    .setInterval(home.requestIntervalSeconds);
            if (req.getRoomId() != home.chatRoomId) {
                return resp.setRcode(1).setPerformanceId(req.getPerformanceId()).build().toByteArray();
            }
            // the cursor is the id of the last shout words the app has
            long after = parseInt(req.getPerformanceId());
            long last = after;
            for (RedMarchModels.ShoutWords words : home.shoutWords) {
                if (words.getShoutWordsId() > after) {
                    resp.addShoutWordsArray(words);
                    last = Math.max(last, words.getShoutWordsId());
                }
            }
            return resp.setRcode(0).setPerformanceId(String.valueOf(last)).build().toByteArray();
        });
    }

    /** The colour of a live's cover: one of six warm and green hues by id, dark enough for the white count on it. */
    private static int coverColour(long id) {
        return Color.HSBtoRGB((id % 6) / 12f, 0.6f, 0.45f);
    }

    private static LZModelsPtlbuf.Prompt prompt(String msg) {
        return LZModelsPtlbuf.Prompt.newBuilder().setMsg(msg).setType(0).build();
    }

    private static int parseInt(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        return token.toString();
    }
}
