package com.dorvinia.socket.network.http;

/**
 * Any other HTTP status.
 */
public class ShortLinkOtherException extends ShortLinkBaseException {
    public ShortLinkOtherException(int code, String message) {
        super(code, message);
    }
}
