/*
 * Wraps the server's response to using a parcel item as a mutable gift model. The constructor
 * copies the response's native type, extend data, ability flag and effect list. It then derives
 * the repeat base and step, the transactional flag and the two ability flags from the first effect
 * and from the flag bits. Setters only write fields and never recompute derived values.
 */
package app.gift.model;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 背包礼物
 */
public final class LiveParcelItem {


    public int nativeType;


    public int abilityFlag;


    public boolean abilityBoth;

    public boolean abilityOne;


    /**
     * True only when the first effect has a positive transaction id; it stays false when the
     * effect list is empty.
     */
    public boolean transactional;

    /**
     * Stays 1 unless the first effect's repeat effect has a positive base.
     */
    public int repeatBase = 1;

    public int repeatStep = 1;

    public int batchCount = 1;

    /**
     * The constructor fills this with a new ArrayList copy of the response effects; the getter and
     * setter pass the list by reference.
     */
    @NotNull
    public List<LZModelsPtlbuf.liveGiftEffect> giftEffects;


    @Nullable
    public String extendData;


    /**
     * 直播不为0
     */
    public boolean live;


    /**
     * Only the first effect is read for repeat and transaction data, and any positive requestUse
     * marks the item live. Example: requestUse 0, repeatStep 2, first effect base 0 and step 5
     * gives live false, repeatBase 1, repeatStep 5.
     */
    public LiveParcelItem(@NotNull LZLiveBusinessPtlbuf.ResponseUseLiveParcelItem response, int requestUse, int batchCount, int repeatStep) {


        this.nativeType = response.getNativeType();
        this.extendData = response.getExtendData();
        this.abilityFlag = response.getAbilityFlag();
        giftEffects = new ArrayList<>(response.getGiftEffects().getEffectsList());
        this.live = requestUse > 0;
        this.batchCount = batchCount;
        this.repeatStep = repeatStep;
        if (!giftEffects.isEmpty()) {
            if (giftEffects.get(0).getLiveGiftRepeatEffect().getBase() > 0) {
                repeatBase = giftEffects.get(0).getLiveGiftRepeatEffect().getBase();
            }
            if (giftEffects.get(0).getLiveGiftRepeatEffect().getStep() > 0) {
                this.repeatStep = giftEffects.get(0).getLiveGiftRepeatEffect().getStep();
            }
            transactional = giftEffects.get(0).getTransactionId() > 0;
        }

        //能力判断
        abilityOne = (abilityFlag & 0x1) == 1;
        // abilityOne tests bit 0, while abilityBoth needs bits 0 and 1 together. Flag 3 sets both,
        // flag 1 sets only abilityOne, and flag 2 sets neither.
        abilityBoth = (abilityFlag & 0x3) == 3;

    }

    public final int getAbilityFlag() {
        return this.abilityFlag;
    }

    public final int getRepeatBase() {
        return this.repeatBase;
    }

    public final boolean isAbilityOne() {
        return this.abilityOne;
    }

    public final boolean isTransactional() {
        return this.transactional;
    }

    @Nullable
    public final String getExtendData() {
        return this.extendData;
    }

    @NotNull
    public final List<LZModelsPtlbuf.liveGiftEffect> getGiftEffects() {
        return this.giftEffects;
    }


    public final boolean isLive() {
        return this.live;
    }


    public final int getNativeType() {
        return this.nativeType;
    }

    public final int getBatchCount() {
        return this.batchCount;
    }


    public final int getRepeatStep() {
        return this.repeatStep;
    }

    public final boolean isAbilityBoth() {
        return this.abilityBoth;
    }


    /**
     * Stores the flag alone; abilityOne and abilityBoth keep their earlier values.
     */
    public final void setAbilityFlag(int abilityFlag) {
        this.abilityFlag = abilityFlag;
    }

    public final void setRepeatBase(int repeatBase) {
        this.repeatBase = repeatBase;
    }

    public final void setAbilityOne(boolean abilityOne) {
        this.abilityOne = abilityOne;
    }

    public final void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    public final void setExtendData(@Nullable String extendData) {
        this.extendData = extendData;
    }

    public final void setGiftEffects(@NotNull List<LZModelsPtlbuf.liveGiftEffect> giftEffects) {

        this.giftEffects = giftEffects;
    }

    public final void setLive(boolean live) {
        this.live = live;
    }

    public final void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public final void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public final void setAbilityBoth(boolean abilityBoth) {
        this.abilityBoth = abilityBoth;
    }

    public final void setRepeatStep(int repeatStep) {
        this.repeatStep = repeatStep;
    }


}
