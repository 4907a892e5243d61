package com.tencent.open.utils;

/** Stand-in for the Tencent (QQ) open SDK's HTTP errors (not served). */
public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
