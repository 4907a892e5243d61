/*
 * Selectable, serializable model of one parcel item, converted from the liveParcelItem protocol
 * message by from. The conversion turns the message's absolute expiry into seconds left at the
 * moment of the call. Optional fields keep their defaults when the message lacks them.
 * isSupportMulti reads bit 0 of otherFlag, and itemView is transient, so it is dropped on
 * serialization.
 */
package com.alletec.redmarch.common.models.bean.gift;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.io.Serializable;

import app.items.SelectableItem;

public class LiveParcelProduct implements SelectableItem, Serializable {
    public int charmValue;
    public int count;
    public String cover;
    public boolean enable;
    public long expireTime;
    public long itemId;
    public boolean isSelected = false;
    public transient Object itemView;
    public String name;
    public int otherFlag;
    public boolean red;
    public int targetType;

    public static LiveParcelProduct from(LZModelsPtlbuf.liveParcelItem liveParcelItem) {
        // A null message yields null instead of an empty product.
        if (liveParcelItem != null) {
            LiveParcelProduct liveParcelProduct = new LiveParcelProduct();
            liveParcelProduct.itemId = liveParcelItem.getItemId();
            liveParcelProduct.name = liveParcelItem.getName();
            liveParcelProduct.cover = liveParcelItem.getCover();
            liveParcelProduct.count = liveParcelItem.getCount();
            liveParcelProduct.enable = liveParcelItem.getEnable();
            if (liveParcelItem.hasOtherFlag()) {
                liveParcelProduct.otherFlag = liveParcelItem.getOtherFlag();
            }
            // The expiry is compared with the clock in whole seconds. For example, an expiry of
            // 5000 read when the clock is at 4400 seconds gives 600. A value of 0 or less maps to
            // 0, and an expiry already past gives a negative number.
            if (liveParcelItem.getExpireTime() > 0) {
                liveParcelProduct.expireTime = liveParcelItem.getExpireTime() - (System.currentTimeMillis() / 1000);
            } else {
                liveParcelProduct.expireTime = 0L;
            }
            if (liveParcelItem.hasCharmValue()) {
                liveParcelProduct.charmValue = liveParcelItem.getCharmValue();
            }
            if (liveParcelItem.hasTargetType()) {
                liveParcelProduct.targetType = liveParcelItem.getTargetType();
            }
            return liveParcelProduct;
        }
        return null;
    }

    /**
     * Only bit 0 is tested: otherFlag 3 gives true, and 2 gives false.
     */
    public boolean isSupportMulti() {
        return (this.otherFlag & 1) > 0;
    }

    @Override
    public String toString() {
        return "LiveParcelProduct{itemId=" + this.itemId + ", name='" + this.name + "', cover='" + this.cover + "', count=" + this.count + ", enable=" + this.enable + ", expireTime=" + this.expireTime + ", otherFlag=" + this.otherFlag + ", charmValue" + this.charmValue + '}';
    }
}
