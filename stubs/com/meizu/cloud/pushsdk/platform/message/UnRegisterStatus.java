package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu Flyme push SDK's unregister answer (not served). */
public class UnRegisterStatus {
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
