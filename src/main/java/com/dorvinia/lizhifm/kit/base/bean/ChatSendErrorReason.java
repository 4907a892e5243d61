package com.dorvinia.lizhifm.kit.base.bean;

/**
 * Why a chat message failed to send: the error type, code and text of the IM5 SDK.
 */
public final class ChatSendErrorReason {
    public final int errorType;
    public final int errorCode;
    public final String errorMsg;

    public ChatSendErrorReason(int errorType, int errorCode, String errorMsg) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
