/*
 * Carries an image's url, aspect, byte size, id and state from a protobuf message. Pixel height
 * and width are derived from size and aspect the first time they are asked for. toBaseMedia hands
 * the result to the image picker as a BaseMedia.
 */
package com.alletec.redmarch.base.models.bean.base;

import com.google.gson.annotations.SerializedName;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.io.Serializable;

public class DetailImage
        implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("aspect")
    public float aspect;
    @SerializedName("originSize")
    public int originSize;
    @SerializedName("imageId")
    public long imageId;
    @SerializedName("state")
    public int state;
    public int height;
    public int width;

    public DetailImage() {
    }

    public DetailImage(LZModelsPtlbuf.detailImage image) {
        if (image.hasUrl()) {
            url = image.getUrl();
        }
        if (image.hasAspect()) {
            aspect = image.getAspect();
        }
        if (image.hasOriginSize()) {
            originSize = image.getOriginSize();
        }
        if (image.hasImageId()) {
            imageId = image.getImageId();
        }
        if (image.hasState()) {
            state = image.getState();
        }
    }

    /**
     * Recomputed while height is not positive: height = sqrt(originSize * aspect), so originSize
     * 20000 and aspect 2 give sqrt(40000) = 200; a result of 0 is recomputed on every call.
     */
    public int getHeight() {
        if (height <= 0) {
            height = (int) Math.sqrt(originSize * aspect);
        }
        return height;
    }

    /**
     * Width is height divided by aspect, so the example above gives 200 / 2 = 100; an aspect of 0
     * or less yields 0.
     */
    public int getWidth() {
        if (width <= 0) {
            if (aspect > 0) {
                width = (int) (getHeight() * 1f / aspect);
            } else {
                width = 0;
            }
        }
        return width;
    }

    public BaseMedia toBaseMedia() {
        BaseMedia baseMedia = new BaseMedia();
        baseMedia.originPath = baseMedia.thumbPath = url;
        // Only state 1 sets the deleted flag; any other value leaves it false.
        baseMedia.isDelete = state == 1;
        baseMedia.size = originSize;
        baseMedia.scale = aspect;
        baseMedia.width = getWidth();
        baseMedia.height = getHeight();
        return baseMedia;
    }
}
