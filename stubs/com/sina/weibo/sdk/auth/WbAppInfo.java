package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Sina Weibo SDK 4.x description of the installed Weibo app (not served).
 */
public class WbAppInfo {
    private final String packageName;
    private final int supportVersion;

    public WbAppInfo(String packageName, int supportVersion) {
        this.packageName = packageName;
        this.supportVersion = supportVersion;
    }

    public boolean isLegal() {
        return packageName != null;
    }

    public int getSupportVersion() {
        return supportVersion;
    }
}
