package com.dorvinia.socket.network.http;

/**
 * No answer: the connection failed or timed out.
 */
public class ShortLinkTimeoutException extends ShortLinkBaseException {
    public ShortLinkTimeoutException(int code, String message) {
        super(code, message);
    }
}
