/*
 * Stand-in for the MSA/MIIT OAID SDK's entry point (com.bun.miitmdid; not served). The SDK asks the
 * phone maker's identifier service for the advertising ids; a host has no such service, so InitSdk
 * answers as the SDK does on an unsupported device (1008612) and never calls the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
