/*
 * Scene task wrapping a RequestResponse that records whether response bytes have been handed to
 * the subclass's parser.
 */
package net.bravotix;

import net.response.BaseResponse;

/**
 * 场景请求【废弃】
 */
@Deprecated
public abstract class SceneRequest extends SceneTask {

    /** 是否已读取过响应数据 */
    public boolean sent;

    public SceneRequest(RequestResponse req) {
        setRequest(req);
    }

    /**
     * 是否已读取过响应数据
     *
     * @return true：已读取，false：未读取
     */
    public boolean isSent() {
        return sent;
    }

    public void readResponse(byte[] responseData) {
        // Set before parsing, so it stays true even if read throws.
        sent = true;
        // 交给 BaseResponse 解析
        getResponse().read(responseData);
    }

    /**
     * 获取对应的响应解析器
     *
     * @return BaseResponse
     */
    public abstract BaseResponse getResponse();
}
