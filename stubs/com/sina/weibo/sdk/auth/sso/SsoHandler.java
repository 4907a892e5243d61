package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Sina Weibo SDK 4.x sign-in (not served; the sign-in runs in the Weibo app): it
 * hands the installed app's key, redirect address and scope to the Weibo app
 * ({@link WeiboAppManager#WEIBO_PACKAGE}) as an activity for result, and hands that result back to
 * the listener: RESULT_OK with the OAuth fields as extras (access_token, expires_in,
 * refresh_token, uid) succeeds, an "error" extra fails, any other result cancels. Without the
 * Weibo app the sign-in fails at once.
 */
public class SsoHandler {
    private final Activity mAuthActivity;
    private WbAuthListener mAuthListener;
    private int mSSOAuthRequestCode = 32973;

    public SsoHandler(Activity activity) {
        this.mAuthActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        authorizeClientSso(listener);
    }

    public void authorizeClientSso(WbAuthListener listener) {
        mAuthListener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SSO").setPackage(WeiboAppManager.WEIBO_PACKAGE)
                .putExtra("appKey", info.getAppKey()).putExtra("redirectUri", info.getRedirectUrl()).putExtra("scope", info.getScope());
        if (WeiboAppManager.getInstance(mAuthActivity).getWbAppInfo() == null) {
            listener.onFailure(new WbConnectErrorMessage("Weibo is not installed", "-1"));
            return;
        }
        mAuthActivity.startActivityForResult(intent, mSSOAuthRequestCode);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != mSSOAuthRequestCode || mAuthListener == null) {
            return;
        }
        Bundle extras = data != null ? data.getExtras() : null;
        if (resultCode != Activity.RESULT_OK || extras == null) {
            mAuthListener.cancel();
        } else if (extras.containsKey("error")) {
            mAuthListener.onFailure(new WbConnectErrorMessage(extras.getString("error"), extras.getString("error_code")));
        } else {
            mAuthListener.onSuccess(new Oauth2AccessToken(extras));
        }
    }
}
