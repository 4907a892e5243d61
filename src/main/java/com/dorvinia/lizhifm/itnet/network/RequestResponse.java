/*
 * Declares the one callback through which a request's outcome is delivered, along with two
 * families of int constants: the ERR_TYPE_* values go in the errType argument and the ERR_CODE_*
 * values go in errCode.
 */
package com.dorvinia.lizhifm.itnet.network;

import remote.network.ipc.service.stub.aidl.RequestTask;

public interface RequestResponse {

    public static final int ERR_CODE_REQUEST_HTTP_RETRYOUT = 3;

    public static final int ERR_CODE_REQUEST_NETWORK_UNAVAILABLE = 4;

    public static final int ERR_CODE_REQUEST_SOCKET_RETRYOUT = 2;

    /**
     * The only negative code; the other codes lie between 0 and 254.
     */
    public static final int ERR_CODE_REQUEST_TIMEOUT = -1;

    public static final int ERR_CODE_RESPONSE_OK = 0;

    public static final int ERR_CODE_RESPONSE_SESSION_INVAILD = 251;

    public static final int ERR_CODE_RESPONSE_SESSION_TIMEOUT = 252;

    public static final int ERR_CODE_RESPONSE_UNKNOWN = 254;

    public static final int ERR_TYPE_CONNECT_RETRY_OUT = 1;

    public static final int ERR_TYPE_REQUEST_ERROR = 3;

    public static final int ERR_TYPE_RESPONSE_CODEC = 5;

    public static final int ERR_TYPE_RESPONSE_ERROR = 4;

    public static final int ERR_TYPE_RESPONSE_OK = 0;

    /**
     * Carries the request id, both classifiers, a message, the request task and the raw response
     * bytes.
     */
    void onResponse(int requestId, int errType, int errCode, String errMsg, RequestTask task, byte[] data);
}
