package com.valnezo.sdk.callback;

import java.util.List;

/**
 * 列表数据回调接口
 */
public interface ListCallback {
    /**
     * 数据加载成功
     * @param packageIds id 列表
     */
    void onSuccess(List<String> packageIds);

    /**
     * 数据加载失败
     * @param errCode 错误码
     * @param msg 错误信息
     */
    void onError(int errCode, String msg);
}
