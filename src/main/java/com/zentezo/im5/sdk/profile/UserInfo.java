package com.zentezo.im5.sdk.profile;

/**
 * The logged-in user's IM profile: the portrait shown beside the user's own messages.
 */
public class UserInfo {
    private String portraitURL;

    public String getPortraitURL() {
        return portraitURL;
    }
}
