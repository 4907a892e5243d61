/*
 * Image message content that adds pixel size, digest and thumbnail fields to the shared media
 * JSON. decode reads this class's keys, turns any inline base64 thumbnail into a thumbnail URL via
 * ThumbUtils, then hands the same data to the parent to read the common media keys. encode works
 * the other way: it starts from the parent's JSON and adds its own keys. encodeNoBase64 gives the
 * same JSON without the inline thumbnail. The resize and compression values are held only in
 * memory and are never written to or read from JSON.
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.sdk.utils.ThumbUtils;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 3, type = IM5MessageType.TYPE_CONTENT_IMAGE)
public class IM5ImageMessage extends MediaMessageContent {
    public static final String TAG = "im5.IM5ImageMessage";
    public int    resizeWidth;
    public int    resizeHeight;
    public String mThumbUrl;
    public int    mImageWidth;
    public int    mImageHeight;
    public int    compressionQuality;
    public String mThumbnailBase64;

    public static IM5ImageMessage obtain(String localPath) {
        IM5ImageMessage mMessage = new IM5ImageMessage();
        mMessage.setLocalPath(localPath);
        return mMessage;
    }

    @Override
    public boolean decode(String data) {

        try {
            JSONObject jsonObj = new JSONObject(data);

            mImageWidth = jsonObj.optInt("imageWidth");
            mImageHeight = jsonObj.optInt("imageHeight");


            // Keys are checked with has(), so a missing key keeps the value already on the object
            // instead of resetting it to an empty string.
            if (jsonObj.has("digest")) {
                setDigest(jsonObj.optString("digest"));
            }

            if (jsonObj.has("thumbnailUrl")) {
                mThumbUrl = jsonObj.optString("thumbnailUrl");
            }

            if (jsonObj.has("thumbnailBase64")) {
                mThumbnailBase64 = jsonObj.optString("thumbnailBase64");
            }
            // This must run after both thumbnail fields are read, because a non-empty base64
            // thumbnail replaces any thumbnailUrl read just above.
            resetThumbUrl();
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }

        // This line is reached even when the parsing above failed, and the result is whatever the
        // parent's decode returns.
        return super.decode(data);
    }

    @Override
    public String encode() {
        String json = super.encode();
        try {
            JSONObject jsonObj = new JSONObject(json);
            jsonObj.put("imageWidth", mImageWidth);
            jsonObj.put("imageHeight", mImageHeight);
            // org.json drops a key when its value is null, so a null digest or thumbnail field
            // leaves that key out of the output.
            jsonObj.put("digest", getDigest());
            jsonObj.put("thumbnailUrl", mThumbUrl);
            jsonObj.put("thumbnailBase64", mThumbnailBase64);

            json = JsonUtils2.toJsonString(jsonObj);

        } catch (JSONException e) {

            Logs.e(TAG, e.getMessage());

        }
        return json;
    }

    /**
     * Gives the same output as encode, minus the thumbnailBase64 key.
     */
    public String encodeNoBase64() {
        String json = super.encode();
        try {
            JSONObject jsonObj = new JSONObject(json);
            jsonObj.put("imageWidth", mImageWidth);
            jsonObj.put("imageHeight", mImageHeight);
            jsonObj.put("digest", getDigest());
            jsonObj.put("thumbnailUrl", mThumbUrl);

            json = JsonUtils2.toJsonString(jsonObj);

        } catch (JSONException e) {

            Logs.e(TAG, e.getMessage());

        }
        return json;
    }

    public int getCompressionQuality() {
        return compressionQuality;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getResizeHeight() {
        return resizeHeight;
    }

    public int getResizeWidth() {
        return resizeWidth;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }


    public void setCompressionQuality(int compressionQuality) {
        this.compressionQuality = compressionQuality;
    }


    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }


    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }


    public void setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
    }

    public void setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
    }

    public void setThumbUrl(String thumbUrl) {
        this.mThumbUrl = thumbUrl;
    }

    public void setThumbUrlBase64(String thumbUrlBase64) {
        this.mThumbnailBase64 = thumbUrlBase64;
    }

    /**
     * Turns an inline thumbnail into a URL named after getName(), which may check the local file
     * or guess a name from the remote URL. It then sets the base64 to an empty string, so a later
     * encode writes an empty thumbnailBase64.
     */
    private void resetThumbUrl() {
        if (!TextUtils.isEmpty(mThumbnailBase64)) {
            Logs.d(TAG, "mThumbnailBase64 size=" + mThumbnailBase64.length());
            mThumbUrl = ThumbUtils.createThumbUrl(mThumbnailBase64, getName());
            mThumbnailBase64 = "";
        }
    }
}
