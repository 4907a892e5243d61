/*
 * Carries the data for playing one gift or mount animation: the animation url and query, sender
 * and receiver names, avatars and ids, gift counts and weight, playback-state flags, and the
 * resource map and config that go with it. It is a plain holder of public fields, and its only
 * logic is toString.
 */
package app.live.gift;

import java.util.HashMap;

public class LiveWebAnimEffect {
    public int nativeSvgaType = 0;
    public long id;
    public int userType;
    public int giftResourceType;
    public String url;
    public String query;
    public String senderName;
    public String senderAvatar;
    public long transactionId;
    public boolean isSpecialGift;
    public int specialHitCount;
    public String mountContent;
    public String mountBadge;
    public int propStep;
    public int propCount;
    public int currCount;
    public int propBase;
    public int weight;
    public int reason;
    /**
     * These playback-state flags all start false and change only when callers assign them.
     */
    public boolean isGiftStarted = false;
    public boolean isAutoPlay = false;
    public boolean isReplay = false;
    public boolean fromServer = false;
    public String configUrl;
    /**
     * Resources keyed by string; nothing here creates the map, so it is null until assigned.
     */
    public HashMap<String, AnimResource> liveAnimEffectResList;
    /**
     * The layout and resource list for this animation; null until assigned.
     */
    public ResourceConfig config;
    public String groupKey;
    public long lastUpdated;
    public String receiverAvatar;
    /**
     * Null until assigned, and not printed by toString.
     */
    public HashMap<String, String> extraParams;
    public boolean isLocalSend;
    public String giftName;
    public String receiverName;
    public long senderId;
    public long receiverId;
    public long giftId;
    public int giftSumCount;
    public boolean firstEffect;


    /**
     * Builds one line from most fields but leaves out senderAvatar, receiverAvatar, groupKey,
     * lastUpdated, extraParams, config, giftId, giftSumCount, firstEffect, isGiftStarted,
     * isAutoPlay and isReplay. Several locals share a field's name, so those lines use this. to
     * reach the field.
     */
    @Override
    public String toString() {
        String idd = " id : " + id;
        String userTypeStr = " userType : " + userType;
        String giftResourceTypeStr = " giftResourceType : " + giftResourceType;
        String urlStr = " url : " + url;
        String queryStr = " query : " + query;
        String transactionIdStr = " transactionId : " + transactionId;
        String isSpecialGiftStr = " isSpecialGift : " + isSpecialGift;
        String specialHitCountStr = " specialHitCount : " + specialHitCount;
        String mountContentStr = " mountContent : " + mountContent;
        String mountBadgeStr = " mountBadge : " + mountBadge;
        String propStepStr = " propStep : " + propStep;
        String propCountStr = " propCount : " + propCount;
        String currCountStr = " currCount : " + currCount;
        String propBaseStr = " propBase : " + propBase;
        String weightStr = " weight : " + weight;
        String configUrl = " configUrl : " + this.configUrl;
        // HashMap's toString prints every entry, so a large resource map makes the result long.
        String liveAnimEffectResList = " mLiveAnimEffectResList : " + this.liveAnimEffectResList;
        String isLocalSend = " isLocalSend : " + this.isLocalSend;
        String senderName = " senderName : " + this.senderName;
        String toUserName = " receiverName : " + this.receiverName;
        String giftName = " giftName : " + this.giftName;
        String toUserID = " receiverId : " + this.receiverId;
        String mSenderId = " senderId : " + this.senderId;
        String reason = " reason : " + this.reason;
        String fromServerStr = " fromServer : " + this.fromServer;
        String nativeSvgaTypeStr = " nativeSvgaType : " + this.nativeSvgaType;
        return " LiveWebAnimEffect : " + idd + userTypeStr + giftResourceTypeStr + urlStr + queryStr + transactionIdStr + isSpecialGiftStr + specialHitCountStr +
                mountContentStr + mountBadgeStr + propStepStr + propCountStr + currCountStr + propBaseStr + weightStr + configUrl + liveAnimEffectResList +
                isLocalSend + senderName + toUserName + giftName + toUserID + mSenderId + reason + fromServerStr + nativeSvgaTypeStr;
    }
}
