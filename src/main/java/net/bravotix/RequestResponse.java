/*
 * Abstract request/response pair that builds its outgoing ScenePacket and its BaseResponse parser
 * through subclass hooks. It also keeps the retry count, the sequence number and a lazily made
 * scene id, which the network layer reads and writes through ITReqResp.
 */
package net.bravotix;

import com.google.protobuf.GeneratedMessageLite;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;

/**
 * 请求打包器
 *
 * <p>将请求发送与响应接收封装在一起。</p>
 */
@Deprecated
public abstract class RequestResponse<T extends GeneratedMessageLite> implements ITReqResp {

    public int retryCount;
    public long sceneId;
    public int seq;

    /**
     * 构建发送请求体
     */
    public abstract ScenePacket buildRequest();

    /**
     * 构建接收响应解析器
     */
    public abstract BaseResponse<T> buildResponse();

    /**
     * 获取发送请求体
     */
    @Override
    public ScenePacket getRequest() {
        // Each call runs buildRequest again; nothing is cached here.
        return buildRequest();
    }

    /**
     * 获取响应体解析器
     */
    @Override
    public BaseResponse getResponse() {
        return buildResponse();
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getSceneId() {
        if (sceneId == 0) {
            sceneId = System.nanoTime(); // 惰性初始化唯一ID
        }
        return sceneId;
    }

    @Override
    public int getSeq() {
        return seq;
    }

    /**
     * 请求/响应标志，默认返回 1
     */
    @Override
    public int reqRespFlag() {
        // SceneTask.dispatch marks a task as needing auth only when this is 0, so the default 1
        // sends without auth.
        return 1;
    }

    @Override
    public void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }


}
