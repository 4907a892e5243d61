package com.dorvinia.socket.network.http;

/**
 * The server answered with an error or an unexpected status (HTTP 5xx, 201-399).
 */
public class ShortLinkResponseException extends ShortLinkBaseException {
    public ShortLinkResponseException(int code, String message) {
        super(code, message);
    }
}
