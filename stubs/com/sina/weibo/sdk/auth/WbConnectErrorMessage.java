package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Sina Weibo SDK 4.x sign-in error (not served): message and code.
 */
public class WbConnectErrorMessage {
    private final String errorMessage;
    private final String errorCode;

    public WbConnectErrorMessage(String errorMessage, String errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
