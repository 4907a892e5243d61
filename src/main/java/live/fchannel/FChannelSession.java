/*
 * Holds the client-side state of the one channel the user is in: ids, sync sequence and version,
 * seat list, lock and owner data, layout and end state. A shared instance is reachable through
 * getInstance, and callers change it through setters and updateChannel, which also rebuilds
 * seatUserIds from the seat list. Seat queries scan seats in order, matching the logged-in user id
 * from LoginManager or a given seat number. reset clears the channel but keeps its id in
 * lastChannelId, which getActiveChannelId hands out once.
 */
package live.fchannel;

import android.util.ArrayMap;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.model.LiveUser;
import app.session.store.LoginManager;
import live.channel.seat.ChannelSeatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:频道session
 *
 */
public class FChannelSession {

    /**
     * 当前频道会话标识
     */
    public String sessionId;
    /**
     * 频道id
     */
    public long channelId;
    /**
     * 频道同步位移
     */
    public long sequence;
    /**
     * 频道同步版本号
     */
    public long version;

    public String channelTitle;

    public int layout;

    /**
     * 上一次活跃频道id
     */
    public long lastChannelId;
    /**
     * 麦序信息
     */
    public List<ChannelSeatInfo> seats;
    /**
     * 麦序上的用户ids
     */
    public List<Long> seatUserIds;
    /**
     * 状态
     */
    public int status;
    /**
     * 是否上锁
     */
    public boolean locked;
    /**
     * 队主id
     */
    public long ownerId;
    /**
     * 是否开放
     */
    public boolean enabled = true;
    /**
     * 是否已经结束
     */
    public boolean ended;

    public boolean queueing = false;

    public String channelExtra;

    /**
     * Created when the class is initialized; the constructor is public as well, so other instances
     * can exist beside this shared one.
     */
    public static FChannelSession sInstance = new FChannelSession();

    public FChannelSession(){
        seats = new ArrayList<>();
        seatUserIds = new ArrayList<>();
        layout = 1;
    }

    public static final FChannelSession getInstance(){
        return sInstance;
    }

    public boolean isUserOnSeat(long userId){
        for(ChannelSeatInfo seat : seats){
            if(seat.channelSeatUser != null && seat.channelSeatUser.userId == userId){
                return true;
            }
        }
        return false;
    }

    public boolean isCurrentUserOnSeat(){
        long userId = LoginManager.getInstance().getUserId();
        for(ChannelSeatInfo seat : seats){
            if(seat.channelSeatUser != null && seat.channelSeatUser.userId == userId){
                return true;
            }
        }
        return false;
    }

    public boolean isEnded(){
        return ended;
    }

    /**
     * True when the given version is strictly below the stored one: with 5 stored, an argument of
     * 4 gives true and 5 gives false.
     */
    public boolean isOlderThanVersion(long version){
        return version < this.version;
    }

    public boolean isIdle(){
        return status == 0;
    }

    public void updateChannel(long sequence, List<ChannelSeatInfo> seats, long version, long ownerId, boolean queue) {
        // The sequence is written before the version check, so even a stale update moves it.
        this.sequence = sequence;
        // Stale versions stop here, while equal versions are applied: with version 5 stored, an
        // update with 4 changes only the sequence, and one with 5 or 6 replaces seats, owner, lock
        // and queue state.
        if(version < this.version) {
            return;
        }
        this.version = version;
        // The caller's list is kept by reference, and reset later clears that same list. A null
        // list is stored as an empty one, so the seat lookups work without a null check.
        this.seats = seats != null ? seats : new ArrayList<ChannelSeatInfo>();
        // Locked is derived from the owner: any nonzero ownerId counts as locked, and ownerId 0
        // unlocks.
        this.locked = ownerId != 0;
        this.ownerId = ownerId;
        // This list is cleared before the null check, so a null seat list leaves seatUserIds
        // empty.
        seatUserIds.clear();
        this.queueing = queue;
        if(seats == null){
            return;
        }
        for (ChannelSeatInfo channelSeatInfo : seats) {
            if(channelSeatInfo.channelSeatUser != null) {
                seatUserIds.add(channelSeatInfo.channelSeatUser.userId);
            }
        }
    }

    public void setChannelId(long fChannelId) {
        Logz.tag("fChannel-")
           .verbose("setChannelId fChannelId = %s",fChannelId);
        this.channelId = fChannelId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setChannelTitle(String title){
        this.channelTitle = title;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setVersion(long version) {
        // Same guard as updateChannel: a lower version is ignored, and an equal or higher one is
        // stored.
        if(version < this.version){
            return;
        }
        this.version = version;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setChannelExtra(String channelExtra){
        this.channelExtra = channelExtra;
    }
    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setUserInfos(List<LiveUser> users) {
        // Indexing the users by id turns the seat pass into lookups instead of a nested scan; for
        // a duplicate user id the later entry wins.
        ArrayMap<Long, LiveUser> map = new ArrayMap<>();
        for (LiveUser user : users) {
            map.put(user.userId, user);
        }
        for (ChannelSeatInfo info : seats) {
            // Only seats whose user appears in the list get a new profile, and other seats keep
            // theirs.
            if(info.channelSeatUser != null && map.containsKey(info.channelSeatUser.userId)){
                info.channelSeatUser.profile = map.get(info.channelSeatUser.userId);
                Logz.tag("FChannelSessoin").verbose("setUserInfos id = %d",info.channelSeatUser.userId);
            }
        }
    }

    public void reset(){
        if(seatUserIds != null) {
            seatUserIds.clear();
        }
        if(seats != null){
            seats.clear();
        }
        version = 0L;
        // The id is copied to lastChannelId before it is zeroed, so getActiveChannelId can still
        // report it once.
        lastChannelId = channelId;
        channelId = 0L;
        sequence = 0L;
        Logz.tag("fChannel-").info("clean fChannelId");
        // Status becomes -1, so after a reset both isIdle and isStatusReady return false.
        status = -1;
        locked = false;
        ownerId = 0L;
        queueing = false;
        layout = 1;
        ended = false;
        // sessionId, channelTitle and enabled are not touched here and survive a reset.
        channelExtra = null;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getLayout(){
        return layout;
    }

    public long getActiveChannelId(){
        // Example: after channel 7 is reset, the first call returns 7 and clears lastChannelId, so
        // a second call returns 0 until a new channel id is set.
        if(channelId != 0L){
            return channelId;
        }
        long activeId = lastChannelId;
        lastChannelId = 0L;
        return activeId;
    }

    public String getChannelTitle(){
        return channelTitle;
    }

    public ChannelSeatInfo getHostSeat(){
        for(ChannelSeatInfo info : seats){
            // Returns the first seat whose channelSeat type is 1, or null when no seat matches.
            if(info.channelSeat != null && info.channelSeat.type == 1){
                return info;
            }
        }
        return null;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getVersion() {
        return version;
    }

    public long getSequence() {
        return sequence;
    }

    public String getChannelExtra(){
        return channelExtra;
    }

    public int getCurrentUserSeatIndex(){
        long userId = LoginManager.getInstance().getUserId();
        if (seats == null) {
            return -1;
        }
        for (ChannelSeatInfo seat : seats) {
            if (seat.channelSeatUser != null
                    && seat.channelSeatUser.userId == userId) {
                // The result is the seat number stored on the seat user, not the position in the
                // list, and -1 means the current user is not seated.
                return seat.channelSeatUser.seatNum;
            }
        }
        return -1;
    }

    public List<ChannelSeatInfo> getSeats(){
        return seats;
    }

    /**
     * Matches on the seated user's seat number and returns that user's state; a number with no
     * seated user yields 1.
     */
    public int getSeatStateByIndex(int index){
        for(ChannelSeatInfo info : seats){
            if(info.channelSeatUser != null && info.channelSeatUser.seatNum == index){
                return info.channelSeatUser.state;
            }
        }
        return 1;
    }

    /**
     * Unlike getSeatStateByIndex, this matches the channelSeat's own seat number and returns the
     * seat's state, or 1 when no seat matches.
     */
    public int getSeatAttribute(int index){
        for(ChannelSeatInfo info : seats){
            if(info.channelSeat != null && info.channelSeat.seatNum == index){
                return info.channelSeat.state;
            }
        }
        return 1;
    }

    public int getStatus() {
        return status;
    }

    public List<Long> getSeatUserIds() {
        return seatUserIds;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isJoinable(){
        return isEnabled() && !isLocked();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStatusReady() {
        return status == 1;
    }

    public boolean isQueueing() {
        return queueing;
    }

    public boolean isLockedAs(boolean lock){
        return locked == lock;
    }

    public boolean isCurrentUserSpeaking() {
        long userId = LoginManager.getInstance().getUserId();
        if (seats == null) {
            return false;
        }
        for (ChannelSeatInfo seat : seats) {
            if (seat.channelSeatUser != null
                    && seat.channelSeatUser.userId == userId) {
                return seat.channelSeatUser.state == 2;
            }
        }
        return false;
    }

    public boolean isCurrentUserSeatedNotOwner() {
        long userId = LoginManager.getInstance().getUserId();
        boolean state = false;
        for(ChannelSeatInfo info : seats){
            if (info.channelSeatUser != null
                    && info.channelSeatUser.userId == userId) {
                state = true;
                break;
            }
        }
        // Both conditions must hold: the current user sits on some seat and is not the owner held
        // in ownerId.
        return state && ownerId != userId;
    }
}
