package com.valnezo.sdk.callback;

import com.valnezo.sdk.model.DTImage;

/**
 * 图片回调接口
 */
public interface ImageCallback {
    /**
     * 图片准备完成回调方法
     * @param image DTImage 图片对象
     */
    void onImageReady(DTImage image);
}
