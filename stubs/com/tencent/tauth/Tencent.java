package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.open.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent (QQ) open SDK (not served; sign-in and sharing run in the QQ app).
 * It hands a share or login to the QQ app (package com.tencent.mobileqq) as an activity for
 * result, with the request's bundle as extras, and hands that result back to the caller's
 * listener: RESULT_OK completes with the answer's JSON (extra "key_response"), any other result
 * cancels. Without the QQ app, the request fails at once. The open API (graph.qq.com) is not
 * reached: requests fail as having no network.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportShareToQQ(Context context) {
        return installed(context);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return installed(activity);
    }

    private void start(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        if (!installed(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "com.tencent.mobileqq.SHARE", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "com.tencent.mobileqq.SHARE_QZONE", params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "com.tencent.mobileqq.PUBLISH_QZONE", params, REQUEST_QZONE_SHARE, listener);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        start(activity, "com.tencent.mobileqq.LOGIN", params, REQUEST_LOGIN, listener);
        return 0;
    }

    public void requestAsync(String url, Bundle params, String method, IRequestListener listener) {
        listener.onNetworkUnavailableException(new HttpUtils.NetworkUnavailableException("no open API here: " + url));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleResultData(data, listener);
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        try {
            listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad answer", response));
        }
    }
}
