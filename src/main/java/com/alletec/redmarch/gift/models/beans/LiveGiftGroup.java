/*
 * Holds one gift-panel group: its id, title, highlight flag, guide icon and action, and its gift
 * products, plus fields for parcels, position and a source code. parseLiveGiftGroups unwraps a
 * gift-groups response in three steps. The generic data payload is decoded to a liveGiftGroups
 * message, each group is converted by from, and each group's gifts are converted one by one with
 * LiveGiftProduct.from. Every setter except setGroupSource returns the instance, so calls can be
 * chained.
 */
package com.alletec.redmarch.gift.models.beans;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import live.gift.data.GeneralData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveGiftGroup implements Serializable {

    public long groupId; // 礼物组id
    public String title; // 礼物组标题
    public boolean red; // 是否需要标红
    public String guideIcon;
    public String guideAction;

    /**
     * productPerformanceId, position and parcels are not filled by parsing; they keep their
     * defaults until their setters are called.
     */
    public String productPerformanceId;
    public int position;
    public List<LiveParcelProduct> parcels;
    public List<LiveGiftProduct> gifts;
    /**
     * Source code passed into parseLiveGiftGroups and copied onto every group it builds.
     */
    public int mGroupSource;

    public List<LiveParcelProduct> getParcels() {
        return parcels;
    }

    public LiveGiftGroup setParcels(List<LiveParcelProduct> parcels) {
        this.parcels = parcels;
        return this;
    }

    public LiveGiftGroup setGifts(List<LiveGiftProduct> gifts) {
        this.gifts = gifts;
        return this;
    }

    public int getGroupSource() {
        return mGroupSource;
    }

    public void setGroupSource(int groupSource) {
        mGroupSource = groupSource;
    }

    public long getGroupId() {
        return groupId;
    }

    public LiveGiftGroup setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LiveGiftGroup setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isRed() {
        return red;
    }

    public LiveGiftGroup setRed(boolean red) {
        this.red = red;
        return this;
    }

    public List<LiveGiftProduct> getGifts() {
        return gifts;
    }

    public String getGuideIcon() {
        return guideIcon;
    }

    public LiveGiftGroup setGuideIcon(String guideIcon) {
        this.guideIcon = guideIcon;
        return this;
    }

    public String getGuideAction() {
        return guideAction;
    }

    public LiveGiftGroup setGuideAction(String guideAction) {
        this.guideAction = guideAction;
        return this;
    }

    public String getProductPerformanceId() {
        return productPerformanceId;
    }

    public LiveGiftGroup setProductPerformanceId(String productPerformanceId) {
        this.productPerformanceId = productPerformanceId;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public LiveGiftGroup setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Prints only the id, title and red flag; gifts and the other fields are left out.
     */
    @Override
    public String toString() {
        return "LiveGiftGroup{" +
                "groupId=" + groupId +
                ", title='" + title + '\'' +
                ", red=" + red +
                '}';
    }

    /**
     * Returns defaultData untouched unless the response carries a payload whose decoded groups
     * list is non-empty; in that case a new list replaces it. A payload that fails protobuf
     * decoding throws InvalidProtocolBufferException to the caller instead of falling back.
     * Example: a payload with two groups, where the second has no gifts, yields two models, and
     * the second has an empty, non-null gifts list.
     */
    public static List<LiveGiftGroup> parseLiveGiftGroups(
            LZLiveBusinessPtlbuf.ResponseLiveGiftGroup response, List<LiveGiftGroup> defaultData, int groupSource) throws InvalidProtocolBufferException {
        if (response.hasGiftGroupsData()) {
            LZModelsPtlbuf.liveGeneralData data = response.getGiftGroupsData();
            if (data != null) {
                GeneralData generalData = GeneralData.fromProto(data);
                if (generalData != null && generalData.data != null) {
                    // The wrapper's data field is parsed a second time, as a liveGiftGroups
                    // message.
                    LZModelsPtlbuf.liveGiftGroups liveGiftGroups = LZModelsPtlbuf.liveGiftGroups.parseFrom(generalData.data);
                    if (liveGiftGroups != null) {
                        List<LZModelsPtlbuf.liveGiftGroup> groupList = liveGiftGroups.getGroupsList();
                        if (groupList != null && groupList.size() > 0) {
                            defaultData = new ArrayList<>();
                            for (LZModelsPtlbuf.liveGiftGroup liveGiftGroup : groupList) {
                                if (liveGiftGroup != null) {
                                    LiveGiftGroup model = LiveGiftGroup.from(liveGiftGroup, groupSource);
                                    if (model != null) {
                                        // Each parsed group gets a fresh list here, so its gifts
                                        // list is non-null even when the group has no gifts.
                                        model.gifts = new ArrayList<>();
                                        List<LZModelsPtlbuf.liveGiftProduct> giftList = liveGiftGroup.getGiftsList();
                                        if (giftList != null && giftList.size() > 0) {
                                            for (LZModelsPtlbuf.liveGiftProduct liveGiftProduct : giftList) {
                                                LiveGiftProduct giftProduct = LiveGiftProduct.from(
                                                        liveGiftProduct);
                                                if (giftProduct != null) {
                                                    model.gifts.add(giftProduct);
                                                }
                                            }
                                        }
                                        defaultData.add(model);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return defaultData;
    }

    /**
     * Copies the scalar fields from the protobuf group and leaves gifts null for
     * parseLiveGiftGroups to fill. Returns null only when the input is null.
     */
    @Nullable
    public static LiveGiftGroup from(LZModelsPtlbuf.liveGiftGroup group, int groupSource) {
        if (group != null) {
            LiveGiftGroup result = new LiveGiftGroup();
            result.groupId = group.getGroupId();
            result.red = group.getRed();
            result.title = group.getTitle();
            result.guideIcon = group.getGuideIcon();
            result.guideAction = group.getGuideAction();
            result.setGroupSource(groupSource);
            return result;
        }
        return null;
    }
}
