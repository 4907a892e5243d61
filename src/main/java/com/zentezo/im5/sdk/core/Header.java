package com.zentezo.im5.sdk.core;

import com.zentezo.im5.proto.Common;

/**
 * The head of every IM5 request: the IM5 token of the logged-in user.
 */
public final class Header {
    private static volatile String token = "";

    private Header() {
    }

    public static void setToken(String imToken) {
        token = imToken == null ? "" : imToken;
    }

    public static Common.Head getHead() {
        return Common.Head.newBuilder().setToken(token).build();
    }
}
