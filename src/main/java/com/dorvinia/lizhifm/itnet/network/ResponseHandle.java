package com.dorvinia.lizhifm.itnet.network;

/** Told when the network layer ends a request: errType / errCode 0 on success. */
public interface ResponseHandle {
    void onResponse(int taskId, int errType, int errCode, String msg, ITReqResp resp);
}
