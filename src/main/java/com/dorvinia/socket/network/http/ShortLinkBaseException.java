package com.dorvinia.socket.network.http;

/**
 * A failed short-link (HTTP) request: the HTTP status, or -1 when there was none, and the message.
 */
public class ShortLinkBaseException extends Exception {
    private final int code;

    public ShortLinkBaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
