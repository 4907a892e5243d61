package com.zentezo.im5.sdk.profile;

/**
 * An IM profile: the logged-in user's (the portrait shown beside the user's own messages), or a
 * message's sender (its user id).
 */
public class UserInfo {
    private String userId;
    private String portraitURL;

    public UserInfo() {
    }

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPortraitURL() {
        return portraitURL;
    }
}
