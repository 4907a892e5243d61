package com.dorvinia.socket.network.http;

/**
 * The server refused the request (HTTP 4xx).
 */
public class ShortLinkRequestException extends ShortLinkBaseException {
    public ShortLinkRequestException(int code, String message) {
        super(code, message);
    }
}
