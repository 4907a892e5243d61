package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * Stand-in for the Sina Weibo SDK 4.x access token (not served): the OAuth answer's fields
 * (access_token, expires_in in seconds, refresh_token, uid) as a bundle; the expiry time is taken
 * when the token is made.
 */
public class Oauth2AccessToken {
    private final Bundle bundle;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this(tokenBundle(token, expiresIn));
    }

    public Oauth2AccessToken(Bundle bundle) {
        this.bundle = bundle;
        String expiresIn = bundle.getString("expires_in");
        long seconds = expiresIn == null || expiresIn.isEmpty() ? 0 : Long.parseLong(expiresIn);
        this.expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
    }

    private static Bundle tokenBundle(String token, String expiresIn) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", token);
        bundle.putString("expires_in", expiresIn);
        return bundle;
    }

    public String getToken() {
        return bundle.getString("access_token");
    }

    public String getRefreshToken() {
        return bundle.getString("refresh_token");
    }

    public String getUid() {
        return bundle.getString("uid");
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
