package com.dorvinia.lizhifm.kit.base.bean;

/**
 * The name and portrait of a conversation's other user, kept as JSON in the conversation's local
 * extra.
 */
public final class ConversationUserInfo {
    private String name;
    private String portrait;

    public ConversationUserInfo(String name, String portrait) {
        this.name = name;
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
