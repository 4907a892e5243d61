/*
 * Models one gift-sending event in a live room. It holds the room, transaction, sender and
 * receiver ids, a weight, the raw protobuf resource and an optional repeat effect, plus display
 * state such as show counts, delay and whether a double click is awaited. fromProto copies only
 * the fields the message has and converts the repeat effect through
 * LiveGiftRepeatEffect.fromProto. getResourceId and getResourceType test the resource packages in
 * the same order, so their answers agree. clone is shallow, so copies share the resource and
 * repeat-effect objects.
 */
package app.live.gift;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

/**
 * 一次送礼的封装类
 */
public class LiveGiftEffect implements Cloneable {
    // 直播id
    public long liveId;
    // 本次交易id
    public long transactionId;
    /**
     * Copied only when present in the message; otherwise 0.
     */
    public long timestamp;

    // 发送人id
    public long senderId;
    // 接收人id
    public long receiverId;
    /**
     * The raw type value from the message; it is not checked against any constant set here.
     */
    public int type;
    // 权重
    public long weight;
    /**
     * Kept as the protobuf object; getResourceId, getResourceType and getImageUrl all read it and
     * treat null as no resource.
     */
    public LZModelsPtlbuf.liveGiftEffectResource resource;
    /**
     * Null when the message had no repeat effect.
     */
    public LiveGiftRepeatEffect repeatEffect;
    /**
     * Read and written through getCurrentShowTimes and setCurrentShowTimes, whose names drop the
     * receiver prefix.
     */
    public int receiverCurrentShowTimes;
    public int currentShowNumber;
    /**
     * Not touched by any method in this class; only callers read or write it directly.
     */
    public long reserved;
    /**
     * Changed only through setWaitingDoubleClick; fromProto leaves it false.
     */
    public boolean isWaitingDoubleClick = false;

    /**
     * Not filled by fromProto; callers set it through setNextDelayTime.
     */
    public int nextDelayTime;
    public int scene;
    /**
     * Copied from the message when present, false otherwise.
     */
    public boolean fromServer = false;
    /**
     * Written directly by fromProto without a setter, and left out of toString.
     */
    public long offset;
    /**
     * Starts false and changes only through setHadMergedStartType.
     */
    public boolean hadMergedStartType = false;

    /**
     * Returns null for a null message; any non-null message yields an effect, even one with no
     * fields set.
     */
    @Nullable
    public static LiveGiftEffect fromProto(LZModelsPtlbuf.liveGiftEffect liveGiftEffect) {
        if (liveGiftEffect != null) {
            LiveGiftEffect effect = new LiveGiftEffect();
            if (liveGiftEffect.hasLiveId()) {
                effect.setLiveId(liveGiftEffect.getLiveId());
            }
            if (liveGiftEffect.hasTimestamp()) {
                effect.setTimestamp(liveGiftEffect.getTimestamp());
            }
            if (liveGiftEffect.hasSenderId()) {
                effect.setSenderId(liveGiftEffect.getSenderId());
            }
            if (liveGiftEffect.hasReceiverId()) {
                effect.setReceiverId(liveGiftEffect.getReceiverId());
            }
            if (liveGiftEffect.hasWeight()) {
                effect.setWeight(liveGiftEffect.getWeight());
            }
            if (liveGiftEffect.hasTransactionId()) {
                effect.setTransactionId(liveGiftEffect.getTransactionId());
            }
            if (liveGiftEffect.hasType()) {
                effect.setType(liveGiftEffect.getType());
            }
            // The resource protobuf is stored as it is, without conversion.
            if (liveGiftEffect.hasLiveGiftEffectResource()) {
                effect.setResource(liveGiftEffect.getLiveGiftEffectResource());
            }
            // LiveGiftRepeatEffect.fromProto returns null only for null input, so a present repeat
            // effect always becomes an object here.
            if (liveGiftEffect.hasLiveGiftRepeatEffect()) {
                effect.setRepeatEffect(LiveGiftRepeatEffect.fromProto(liveGiftEffect.getLiveGiftRepeatEffect()));
            }
            if (liveGiftEffect.hasScene()) {
                effect.setScene(liveGiftEffect.getScene());
            }
            if (liveGiftEffect.hasFromServer()) {
                effect.setFromServer(liveGiftEffect.getFromServer());
            }
            if (liveGiftEffect.hasOffset()) {
                effect.offset = liveGiftEffect.getOffset();
            }

            return effect;
        }
        return null;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setNextDelayTime(int nextDelayTime) {
        this.nextDelayTime = nextDelayTime;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * @param senderId sender's userId
     */
    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 本次送礼的交易id
     *
     * @param transactionId transactionId
     */
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param waitingDoubleClick 是否等待双击
     */
    public void setWaitingDoubleClick(boolean waitingDoubleClick) {
        isWaitingDoubleClick = waitingDoubleClick;
    }

    /**
     * @param weight 权重
     */
    public void setWeight(long weight) {
        this.weight = weight;
    }

    public int getCurrentShowNumber() {
        return currentShowNumber;
    }

    public int getCurrentShowTimes() {
        return receiverCurrentShowTimes;
    }

    /**
     * A shallow copy: primitive fields are copied, but the copy shares resource and repeatEffect
     * with the original, so changing the repeat effect's counts affects both. Returns null if
     * cloning throws, after printing the stack trace.
     */
    @Override
    public Object clone() {
        LiveGiftEffect o = null;
        try {
            o = (LiveGiftEffect) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    // 按 原生svga > svga > web 的优先级返回资源包id，都没有则为 0
    public long getResourceId() {
        if (resource == null) {
            return 0;
        }
        if (resource.hasNativeSvgaPackageIdV2() && resource.getNativeSvgaPackageIdV2() > 0) {
            return resource.getNativeSvgaPackageIdV2();
        } else if (resource.hasSvgaPackageId() && resource.getSvgaPackageId() > 0) {
            return resource.getSvgaPackageId();
        } else if (resource.hasWebPackageId() && resource.getWebPackageId() > 0) {
            return resource.getWebPackageId();
        } else {
            return 0;
        }
    }

    // 原生svga -> 5，svga -> 3，web -> 2，其余 -> 1
    public int getResourceType() {
        if (resource == null) {
            return 1;
        }
        if (resource.hasNativeSvgaPackageIdV2() && resource.getNativeSvgaPackageIdV2() > 0) {
            return 5;
        } else if (resource.hasSvgaPackageId() && resource.getSvgaPackageId() > 0) {
            return 3;
        } else if (resource.hasWebPackageId() && resource.getWebPackageId() > 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Null when there is no resource or the resource has no image field.
     */
    @Nullable
    public String getImageUrl() {
        LZModelsPtlbuf.liveGiftEffectResource resource = getResource();
        return resource != null && resource.hasImage() ? resource.getImage() : null;
    }

    public LZModelsPtlbuf.liveGiftEffectResource getResource() {
        return resource;
    }

    public LiveGiftRepeatEffect getRepeatEffect() {
        return repeatEffect;
    }

    /**
     * @return 直播id
     */
    public long getLiveId() {
        return liveId;
    }

    public int getNextDelayTime() {
        return nextDelayTime;
    }

    /**
     * @return 接收人的id
     */
    public long getReceiverId() {
        return receiverId;
    }

    public int getScene() {
        return scene;
    }

    /**
     * @return 发送人id
     */
    public long getSenderId() {
        return senderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return 交易id
     */
    public long getTransactionId() {
        return transactionId;
    }

    public int getType() {
        return type;
    }

    public long getWeight() {
        return weight;
    }

    public boolean isFromServer() {
        return fromServer;
    }


    public boolean isHadMergedStartType() {
        return hadMergedStartType;
    }

    public boolean isWaitingDoubleClick() {
        return isWaitingDoubleClick;
    }

    /**
     * Leaves out reserved, scene, fromServer and offset.
     */
    @Override
    public String toString() {
        return "LiveGiftEffect{" +
                "liveId=" + liveId +
                ", transactionId=" + transactionId +
                ", timestamp=" + timestamp +
                ", senderId=" + senderId +
                ", receiverId=" + receiverId +
                ", type=" + type +
                ", weight=" + weight +
                ", liveGiftEffectResource=" + resource +
                ", liveGiftRepeatEffect=" + repeatEffect +
                ", currentShowTimes=" + receiverCurrentShowTimes +
                ", currentShowNumber=" + currentShowNumber +
                ", isWaitingDoubleClick=" + isWaitingDoubleClick +
                ", hadMergedStartType=" + hadMergedStartType +
                ", nextDelayTime=" + nextDelayTime +
                '}';
    }

    public void setCurrentShowNumber(int currentShowNumber) {
        this.currentShowNumber = currentShowNumber;
    }

    public void setCurrentShowTimes(int currentShowTimes) {
        this.receiverCurrentShowTimes = currentShowTimes;
    }


    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }


    public void setHadMergedStartType(boolean hadMergedStartType) {
        this.hadMergedStartType = hadMergedStartType;
    }


    public void setResource(LZModelsPtlbuf.liveGiftEffectResource resource) {
        this.resource = resource;
    }

    public void setRepeatEffect(LiveGiftRepeatEffect repeatEffect) {
        this.repeatEffect = repeatEffect;
    }
}
