package com.zentezo.im5.sdk.core;

import com.zentezo.im5.proto.Common;

/**
 * The head every IM5 request carries.
 */
public final class Header {
    private Header() {
    }

    public static Common.Head getHead() {
        return Common.Head.newBuilder().build();
    }
}
