/*
 * Holds a user's extra profile counts, tags, information and a flag word, copied from a protobuf
 * message by fromProto. The flag word combines the message's flag and check flag through BitUtils,
 * and isVerified and isHidden test it.
 */
package app.live.user;

import app.util.BitUtils;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class UserExtraProperty {
    public static int FLAG_VERIFIED = 0x1;
    public static int FLAG_HIDDEN = 0x0;

    public long userId;
    public int followCount;
    public int fansCount;
    public int voiceCount;
    public long totalPlayCount;
    public long flags;
    public int myMedalCount;
    public String tags;
    public int trendCount;
    public int spareCount;
    public int spareTotal;
    public int playlistCount;
    public String information;

    /**
     * u must not be null. Each getter is read without a presence check, so absent fields arrive as
     * protobuf defaults; spareCount and spareTotal are not filled here.
     */
    public static UserExtraProperty fromProto(LZModelsPtlbuf.userPlusExProperty u) {
        UserExtraProperty user = new UserExtraProperty();
        user.userId = u.getUserId();
        user.followCount = u.getFollowCount();
        user.fansCount = u.getFansCount();
        user.voiceCount = u.getVoiceCount();
        user.totalPlayCount = u.getTotalPlayCount();
        // user.flags is still 0 at this point, on a fresh object.
        user.flags = BitUtils.mergeAllBits(user.flags, u.getFlag(), u.getCheckFlag());
        user.myMedalCount = u.getMyMedalCount();
        user.tags = u.getTagsStr();
        user.trendCount = u.getTrendCount();
        user.playlistCount = u.getPlaylistCount();
        user.information = u.getInformation();
        return user;
    }

    public boolean isVerified() {
        return BitUtils.isBitSet(flags, FLAG_VERIFIED);
    }


    public boolean isHidden() {
        return BitUtils.isBitSet(flags, FLAG_HIDDEN);
    }

}
