package com.zentezo.im5.netadapter.base;

/**
 * The link an IM5 task asks for.
 */
public enum IM5ChanneType {
    SHORT_LINK
}
