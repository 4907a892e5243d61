/*
 * Tracks relation bit flags from one user to another. fromProto and getOrCreate merge an incoming
 * flag, using checkFlag with BitUtils.maskBits, into either a cached relation from
 * RelatedUserCache or a new object. isFollowing and isFollowedBy then test bits of the stored
 * flag.
 */
package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.comment.cache.RelatedUserCache;
import app.util.BitUtils;

public class UserRelation {

    public long userId;

    public long toUserId;
    public long flag;
    public static final int FLAG_FOLLOW = 1;
    public static final int FLAG_BLOCK = 2;

    public UserRelation() {
    }

    public static UserRelation fromProto(LZModelsPtlbuf.usersRelation data) {
        return UserRelation.getOrCreate(data.getUserId(), data.getToUserId(), data.getFlag(), data.getCheckFlag());
    }

    /**
     * A cached relation is changed in place, so every holder of that object sees the new flag. A
     * new relation starts from 0 and is not added to the cache here.
     */
    public static UserRelation getOrCreate(long userId, long toUserId, long flag, long checkFlag) {
        UserRelation userRelation = RelatedUserCache.getInstance().getRelation(userId, toUserId);
        long updatedFlag;

        if (userRelation == null) {
            // 创建新实例
            updatedFlag = BitUtils.maskBits(0, flag, checkFlag);
            userRelation = new UserRelation(userId, toUserId, updatedFlag);
        } else {
            long currentFlag = userRelation.getFlag();
            updatedFlag = BitUtils.maskBits(currentFlag, flag, checkFlag);
            userRelation.setFlag(updatedFlag); // 更新原有对象
        }

        return userRelation;
    }


    public long getFlag() {
        return flag;
    }

    public long getToUserId() {
        return this.toUserId;
    }

    public long getUserId() {
        return this.userId;
    }

    public boolean isFollowing() {
        // Passes FLAG_FOLLOW, which is 1, as the bit argument, while isFollowedBy passes 0.
        return BitUtils.isBitSet(getFlag(),FLAG_FOLLOW);
    }

    public boolean isFollowedBy() {
        return BitUtils.isBitSet(getFlag(),0);
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserRelation(long userId, long toUserId, long flag) {
        this.userId = userId;
        this.toUserId = toUserId;
        this.flag = flag;
    }
}
