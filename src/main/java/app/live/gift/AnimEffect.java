/*
 * Holds one animation effect's id, url, md5 checksum and product id, built from a protobuf message
 * by fromProto. Only fields present in the message are copied, and an effect without a url is
 * rejected as null.
 */
package app.live.gift;

import common.util.StringUtils;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class AnimEffect {
    public static final int TYPE_NONE = 0;

    public static final int TYPE_SVGA = 1;
    public static final int TYPE_LOTTIE = 2;
    public static final int TYPE_MP4 = 3;
    public static final int TYPE_WEB = 4;
    public long id;
    public String url;
    public String md5;
    public int type;
    public long startTime;
    public long endTime;
    public long productId;

    /**
     * Callers must null-check the result; type, startTime and endTime stay at their defaults here.
     */
    public static AnimEffect fromProto(LZModelsPtlbuf.animEffectPak pak) {
        AnimEffect animEffect = new AnimEffect();
        if (pak.hasId()) {
            animEffect.setId(pak.getId());
        }
        if (pak.hasUrl()) {
            animEffect.setUrl(pak.getUrl());
        }
        if (pak.hasMd5()) {
            animEffect.setMd5(pak.getMd5());
        }
        if (pak.hasProductId()) {
            animEffect.productId = pak.getProductId();
        }

        // Checked after all copying, so a message with id 7 and no url still yields null.
        if (StringUtils.isEmpty(animEffect.getUrl())) {
            return null;
        }

        return animEffect;
    }

    public long getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
