package com.zentezo.im5.sdk.auth;

/**
 * The IM5 login state of this device.
 */
public enum AuthStatus {
    UNLOGIN,
    LOGINED
}
