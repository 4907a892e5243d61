/*
 * Keeps a per-channel cache of user role bitmasks, role member lists and role badges, and answers
 * role and ban-state questions from that cache or through FChannelAdminApi. The cache is tied to
 * the channel id captured in sessionId: once FChannelSession reports another channel, uid lookups
 * return 0 and putAdminType and cacheAdminType refuse writes until resetCaches captures the new
 * id. A UserIdEvent on the EventBus fetches the administrator list, which cacheAdministers loads
 * before posting FChannelBanEvent. Single-user lookups go through requestAdministerType, whose
 * reply returns via AdminRoleObserver and RoleDispatchTask into putAdminType.
 */
package live.fchannel;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.callback.SceneObserver;
import app.util.PromptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.schedulers.Schedulers;

import live.fchannel.contract.FChannelAdminContract;
import live.fchannel.event.FChannelBanEvent;
import live.fchannel.event.UserIdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FChannelAdminSession {
    /** 管理员/房主的Tag **/
    public static final String TAG = "FChannelAdminsSessoin";

    private static FChannelAdminSession instance;

    private final FChannelAdminContract.AdminRequest api;

    FChannelSession session;
    /**
     * getBadges and getManagers do not compare this with the live channel id; the uid lookups and
     * writes do.
     */
    private long sessionId;

    /**
     * Maps a uid to its role bitmask; this class tests bits 0x01, 0x02, 0x04 and 0x08.
     */
    private ConcurrentHashMap<Long, Integer> userTypeCache = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, List<LZModelsPtlbuf.liveManagerInfo>> managersCache;
    /**
     * A plain HashMap that resetCaches leaves alone, so badges carry over between channels until a
     * new administrator list overwrites the same types.
     */
    private Map<Integer, LZModelsPtlbuf.badgeImage> badgeCache = new HashMap<>();
    private int channelType;

    public interface AdminListener {
        void onAdminType(long uid, int type);
    }

    public interface BanStateListener {
        void onBanState(long uid, int state);
    }

    /**
     * Lazy creation is guarded by the class lock, but the public constructor lets other instances
     * exist, each registering on the EventBus.
     */
    public static final synchronized FChannelAdminSession getInstance() {
        if (instance == null) {
            instance = new FChannelAdminSession();
        }
        return instance;
    }

    /**
     * The channel id is captured once, so a later channel change leaves the cache stale until
     * resetCaches runs.
     */
    public FChannelAdminSession() {
        session = FChannelSession.getInstance();
        sessionId = session.getChannelId();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        /** $api 模型层**/
        api = new FChannelAdminApi();
        managersCache = new ConcurrentHashMap<>();
    }


    /**
     * 判断是否有管理权限
     */
    public boolean isAdminLocal(long uid) {
        // 0x02 alone does not count; for example 0x06 is true through its 0x04 bit.
        int userType = getLocalAdminType(uid);
        return (userType & 0x01) > 0 || (userType & 0x04) > 0 || (userType & 0x08) > 0;
    }

    public boolean hasNoAdminRole(long uid) {
        int userType = getLocalAdminType(uid);
        // Unlike isAdminLocal this also needs 0x02 clear, so a mask of 0x02 is neither admin nor
        // role-free.
        return (userType & 0x01) <= 0 && (userType & 0x04) <= 0 && (userType & 0x08) <= 0 && (userType & 0x02) <= 0;
    }


    public boolean cacheAdminType(long uid, int type, int newType) {
        // Returns false only for a stale channel; an unchanged type returns true without writing,
        // and type is only compared, never stored.
        if (sessionId != session.getChannelId()) {
            return false;
        }
        if (newType == type) {
            return true;
        }
        userTypeCache.put(uid, newType);
        return true;
    }

    public void getAdministerType(long uid, final AdminListener listener) {
        int userType = 0;
        // A cached uid is answered at once on the caller's thread, so listener must be non-null
        // then; otherwise the answer comes later on the main thread.
        if (sessionId == session.getChannelId() && userTypeCache.containsKey(uid)) {
            userType = userTypeCache.get(uid);
            listener.onAdminType(uid, userType);
        } else {
            requestAdministerType(uid, listener);
        }
        // On the network path this logs 0, not the type that arrives later.
        Logz.tag(TAG).info("getAdministerFromLocalOrNet uid : " + uid + " userType : " + userType);
    }

    public void requestAdministerType( long uid, final AdminListener listener) {
        ArrayList<Long> uids = new ArrayList<>(1);
        uids.add(uid);
        api.fetchUserRoles(session.getChannelId(), uids)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AdminRoleObserver(this, uid, listener));
    }


    public int getLocalAdminType(long uid) {
        if (sessionId != session.getChannelId()) {
            return 0;
        }
        int userType = 0;
        if (userTypeCache.containsKey(uid)) {
            // The 0x02 bit is added for the owner only when the owner's uid is cached, so an
            // uncached owner gets 0; an owner cached as 0x04 gets 0x06.
            if (uid == session.getOwnerId()) {
                Logz.tag(TAG).info("getAdministerLocal uid : " + uid + " userType : 2");
                userType |= 0x02;
            }
            userType |= userTypeCache.get(uid);
            Logz.tag(TAG).debug("getAdministerLocal uid : " + uid + " userType : " + userType);
            return userType;
        }
        Logz.tag(TAG).debug("getAdministerLocal uid : " + uid + " userType : " + userType);
        return userType;
    }

    /**
     * Takes one badge at most from 0x01, 0x04 and 0x08 in that order, then the 0x02 badge, so no
     * more than two come back. A bit missing from userType makes its lookup key 0. Example: 0x0D
     * with badges cached for 1, 4 and 8 returns only the 0x01 badge.
     */
    public List<LZModelsPtlbuf.badgeImage> getBadges(int userType) {
        List<LZModelsPtlbuf.badgeImage> badges = new ArrayList<>();
        int curBadgeCnt = 0;
        if (badgeCache.containsKey(userType & 0x01)) {
            badges.add(badgeCache.get(userType & 0x01));
            curBadgeCnt++;
        }
        if (badgeCache.containsKey(userType & 0x04) && curBadgeCnt < 1) {
            curBadgeCnt++;
            badges.add(badgeCache.get(userType & 0x04));
        }
        if (badgeCache.containsKey(userType & 0x08) && curBadgeCnt < 1) {
            curBadgeCnt++;
            badges.add(badgeCache.get(userType & 0x08));
        }
        if (badgeCache.containsKey(userType & 0x02) && curBadgeCnt < 2) {
            badges.add(badgeCache.get(userType & 0x02));
        }
        return badges;
    }

    public int getChannelType() {
        return channelType;
    }

    public void requestBanState(final long uid, final BanStateListener listener) {
        // Failure reaches the listener as state -1, which callers must tell apart from real ban
        // states.
        api.fetchBanState(session.getChannelId(), uid)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SceneObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState>() {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState state) {
                        if (state != null && state.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(state.getPrompt());
                        }
                        Logz.tag( TAG).info("getFChannelUserBanState  fChannelId :" + session.getChannelId() + " targetUid : " + uid + " banState : " + state.getBanState());
                        if (listener != null) {
                            listener.onBanState(uid, state.getBanState());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Logz.tag(TAG).error("getFChannelUserBanState onFailed e : " + e);
                        if (listener != null) {
                            listener.onBanState(uid, -1);
                        }
                    }
                });
    }

    public List<LZModelsPtlbuf.liveManagerInfo> getManagers(int userType) {
        // Null when no list is cached for userType, including right after resetCaches.
        return managersCache.get(userType);
    }

    /**
     * Overwrites the whole mask, while cacheAdministers ORs role types together.
     */
    public boolean putAdminType(long uid, int userType) {
        if (sessionId != session.getChannelId()) {
            return false;
        }
        Logz.tag(TAG).info("putAdminister uid : " + uid + " userType : " + userType);
        userTypeCache.put(uid, userType);
        return true;
    }

    public void resetCaches() {
        // Adopts the live channel id, then empties the uid and manager caches; badges and
        // channelType are kept.
        sessionId = FChannelSession.getInstance().getChannelId();
        userTypeCache.clear();
        managersCache.clear();
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    /**
     * A failed fetch only logs and leaves the caches as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFChannelEnter(UserIdEvent event) {
        Logz.tag(TAG).info("FChannelEnterEvent mSession.getChannelId() : " + session.getChannelId());
        api.fetchAdministers(session.getChannelId())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SceneObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers>() {
                    @Override
                    public void onFailure(Throwable e) {
                        Logz.tag(TAG).error("requestFChannelAdministers onFailed e : " + e);
                    }

                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers responseLiveFChannelAdministers) {
                        if (responseLiveFChannelAdministers != null && responseLiveFChannelAdministers.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelAdministers.getPrompt());
                        }
                        Logz.tag(TAG).info("requestFChannelAdministers  fChannelId :" + session.getChannelId() + " managersCount : " + responseLiveFChannelAdministers.getManagersCount());
                        cacheAdministers(responseLiveFChannelAdministers);
                    }
                });
    }

    public void cacheAdministers(LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers administers) {
        // A null reply leaves the caches untouched and posts no event.
        if (administers == null) {
            return;
        }
        // The caches are rebuilt from scratch, so uids set earlier through putAdminType are
        // dropped unless the list names them.
        resetCaches();
        for (LZModelsPtlbuf.fChannelMgrUsers managerUsers : administers.getManagersList()) {
            managersCache.put(managerUsers.getUserType(), managerUsers.getUsersList());
            for (LZModelsPtlbuf.liveManagerInfo managerInfo : managerUsers.getUsersList()) {
                if (userTypeCache.containsKey(managerInfo.getUserId())) {
                    // A uid listed under several role types gets their OR, so groups 0x01 and 0x04
                    // give 0x05.
                    userTypeCache.put(managerInfo.getUserId(), userTypeCache.get(managerInfo.getUserId()) | managerUsers.getUserType());
                } else {
                    userTypeCache.put(managerInfo.getUserId(), managerUsers.getUserType());
                }
            }
        }
        for (LZModelsPtlbuf.fChannelBadge badge : administers.getBadgesList()) {
            badgeCache.put(badge.getUserType(), badge.getBadge());
        }
        // Posted once every cache is filled, so subscribers read the new roles.
        EventBus.getDefault().post(new FChannelBanEvent());
    }


}
