package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK 4.x error of an OpenAPI call (not served).
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
