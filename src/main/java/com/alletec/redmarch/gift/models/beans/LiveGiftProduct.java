/*
 * A serializable gift item for list display, built from a protobuf liveGiftProduct by from. The
 * selection and default flags start as false and are local state, not parsed. itemView holds an
 * object that Java serialization skips.
 */
package com.alletec.redmarch.gift.models.beans;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import java.io.Serializable;

import common.list.adapter.ListItem;

public class LiveGiftProduct implements ListItem,Serializable{

    public long productId; // 礼物id
    public int type;

    public String rawData;
    public String name;
    public int price;
    public int giftCount;
    //    礼物价值
    public int value;
    public String cover; // 礼物封面
    public String tag; // 礼物标签
    /**
     * Neither flag comes from the protobuf. from sets isDefault to false, and isSelected keeps its
     * initial false.
     */
    public boolean isDefault = false;
    public boolean isSelected = false;
    public boolean multiple = false;
    public int charmValue;


    /**
     * Transient, so Java serialization does not write it and it is null on a deserialized object.
     */
    public transient Object itemView;

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public long getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public String getRawData() {
        return rawData;
    }

    public int getPrice() {
        return price;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getValue() {
        return value;
    }

    public boolean isMultiple() {
        return multiple;
    }

    /**
     * charmValue is not printed.
     */
    @Override
    public String toString() {
        return "LiveGiftProduct{" +
                "name='" + name + '\'' +
                "，multiple=" + multiple +
                ", isDefault=" + isDefault +
                ", isSelected=" + isSelected +
                ", productId=" + productId +
                ", type=" + type +
                ", rawData='" + rawData + '\'' +
                ", price=" + price +
                ", giftCount=" + giftCount +
                ", value=" + value +
                ", cover='" + cover + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }

    /**
     * Copies each field from the message one to one, and returns null only for a null input.
     */
    @Nullable
    public static LiveGiftProduct from(LZModelsPtlbuf.liveGiftProduct product) {
        if (product != null) {
            LiveGiftProduct result = new LiveGiftProduct();
            result.productId = product.getProductId();
            result.type = product.getType();
            result.rawData = product.getRawData();
            result.name = product.getName();
            result.price = product.getPrice();
            result.giftCount = product.getGiftCount();
            result.value = product.getValue();
            result.cover = product.getCover();
            result.tag = product.getTag();
            result.multiple = product.getMultiple();
            result.isDefault = false;
            result.charmValue = product.getCharmValue();
            return result;
        }
        return null;
    }
}
