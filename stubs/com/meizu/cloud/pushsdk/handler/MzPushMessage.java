package com.meizu.cloud.pushsdk.handler;

/** Stand-in for the Meizu Flyme push SDK's message (not served): its custom content. */
public class MzPushMessage {
    private String selfDefineContentString;

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}
