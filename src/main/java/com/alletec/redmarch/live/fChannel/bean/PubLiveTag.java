/*
 * Serializable bean for a public room list tag (category, name, id), filled from the pubLiveTag
 * protocol-buffer message by from(); isTagNull() detects a tag that has no identity.
 */
package com.alletec.redmarch.live.fChannel.bean;

import android.text.TextUtils;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * 公开房间列表标签
 */
public class PubLiveTag implements Serializable {

    public long categoryId;//分类 ID
    public String tagName;//标签名称
    public long id;//标签 ID

    @Nullable
    public static PubLiveTag from(LZModelsPtlbuf.pubLiveTag tag){
        if (tag != null){
            PubLiveTag pubLiveTag = new PubLiveTag();
            // Each field is copied only when the message marks it present, so absent fields keep
            // their defaults of 0 or null.
            if (tag.hasCategoryId()){
                pubLiveTag.categoryId = tag.getCategoryId();
            }
            if (tag.hasTagName()){
                pubLiveTag.tagName = tag.getTagName();
            }
            if (tag.hasId()){
                pubLiveTag.id = tag.getId();
            }
            return pubLiveTag;
        }
        return null;
    }

    public boolean isTagNull(){
        // A tag counts as empty when id is 0 and the name is null or ""; categoryId is not
        // checked, so a tag with only a category is still empty.
        return id == 0 && TextUtils.isEmpty(tagName);
    }

}
