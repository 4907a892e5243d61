package app.common.module.share.sina.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import app.weibo.WeiboRequest;

/**
 * Posts a Weibo status through the OpenAPI: text alone (statuses/update), with a picture given by
 * its address (statuses/upload_url_text, plus the picture's id when given) or with the picture
 * itself (statuses/upload, as base64 PNG); latitude and longitude go along when given.
 */
public class WeiboShareRequest extends WeiboRequest {

    public WeiboShareRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    private static HashMap<String, String> status(String text, String lat, String lon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", text);
        if (lat != null && lon != null) {
            params.put("lat", lat);
            params.put("long", lon);
        }
        return params;
    }

    public void shareText(Context context, String text, String lat, String lon, RequestListener listener) {
        requestAsync(BASE_URL + "/statuses/update.json", status(text, lat, lon), METHOD_POST, listener);
    }

    public void shareWebImage(Context context, String text, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            shareText(context, text, lat, lon, listener);
            return;
        }
        HashMap<String, String> params = status(text, lat, lon);
        params.put("url", imageUrl);
        if (picId != null) {
            params.put("pic_id", picId);
        }
        requestAsync(BASE_URL + "/statuses/upload_url_text.json", params, METHOD_POST, listener);
    }

    public void shareBitmap(Context context, String text, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        HashMap<String, String> params = status(text, lat, lon);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        params.put("pic", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        requestAsync(BASE_URL + "/statuses/upload.json", params, METHOD_POST, listener);
    }
}
