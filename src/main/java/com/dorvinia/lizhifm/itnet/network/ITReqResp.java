package com.dorvinia.lizhifm.itnet.network;

import net.response.BaseResponse;

/** A request with the response it is read into, its op, and its place among retries. */
public interface ITReqResp {
    ITBaseClientPacket getRequest();

    BaseResponse getResponse();

    int getOP();

    String getUri();

    /** 0 when the request needs the logged-in session. */
    int reqRespFlag();

    int getRetryCount();

    void setRetryCount(int count);

    long getSceneId();

    int getSeq();

    void setSeq(int seq);
}
