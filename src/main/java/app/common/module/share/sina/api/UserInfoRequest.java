package app.common.module.share.sina.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

import app.weibo.WeiboRequest;

/** The signed-in Weibo user's profile (users/show): name, avatar_large, gender. */
public class UserInfoRequest extends WeiboRequest {

    public UserInfoRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void requestUserInfo(long uid, RequestListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        requestAsync(BASE_URL + "/users/show.json", params, METHOD_GET, listener);
    }
}
