/*
 * Base for file-backed message content, holding the local path, remote URL, file name, content
 * type, extra and digest. decode and encode cover only remoteUrl, contentType, extra and name; the
 * local path and digest stay in memory. Subclasses add their own keys on top of this JSON.
 * getName() resolves a missing name lazily from the local file or the remote URL and caches the
 * result.
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zentezo.im5.mlog.Logs;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public abstract class MediaMessageContent implements IM5MsgContent {
    public static final String TAG = "im5.MediaMessageContent";
    public String mLocalPath;  /*本地文件路径  */
    public String mRemoteUrl;  /*文件上传后的服务器地址 */
    public String mName;       /* 文件名称 */
    public String mExtra;
    public String mDigest;     /*消息摘要内容*/
    public String mContentType; /*数据类型*/

    public MediaMessageContent() {
    }

    @Override
    public boolean decode(String data) {
        // Only keys present in the data overwrite fields, so missing keys keep their earlier
        // values; the method returns false in every path.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("remoteUrl")) {
                    /*文件上传后的服务器地址*/
                    mRemoteUrl = jsonObject.optString("remoteUrl");
                }

                if (jsonObject.has("contentType")) {
                    mContentType = jsonObject.optString("contentType");
                }

                if (jsonObject.has("extra")) {
                    mExtra = jsonObject.optString("extra");
                }

                if (jsonObject.has("name")) {
                    mName = jsonObject.optString("name");
                }
            } catch (JSONException e) {
                Logs.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty or null fields are skipped, so the output may be just {}.
            if (!TextUtils.isEmpty(mRemoteUrl)) {
                jsonObject.put("remoteUrl", mRemoteUrl);
            }

            if (!TextUtils.isEmpty(mContentType)) {
                jsonObject.put("contentType", mContentType);
            }
            if (!TextUtils.isEmpty(mExtra)) {
                jsonObject.put("extra", mExtra);
            }
            if (!TextUtils.isEmpty(mName)) {
                jsonObject.put("name", mName);
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }

        // If a put throws, this still returns the JSON built so far.
        return JsonUtils2.toJsonString(jsonObject);
    }

    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getDigest() {
        return mDigest;
    }

    @Override
    public String getExtra() {
        return this.mExtra;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getName() {
        // Lookup order: the stored name, then the local file's name if that file exists, then a
        // name guessed from the remote URL.
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        if (!TextUtils.isEmpty(getLocalPath())) {
            File file = new File(getLocalPath());
            if (file.exists()) {
                // The name found here is cached in mName, so later calls return it without
                // touching the file system.
                mName = file.getName();
            }
        }
        if (TextUtils.isEmpty(mName) && !TextUtils.isEmpty(getRemoteUrl())) {
            try {
                // With a null content disposition and MIME type, the name comes from the URL path;
                // for example, a URL ending in /cat.jpg gives cat.jpg.
                mName = URLUtil.guessFileName(getRemoteUrl(), null, null);
            } catch (Exception e) {
                Logs.e(TAG, "getName() Exception:" + e.getMessage());
            }
        }
        Logs.d(TAG, "getName()=" + mName);
        // Returns null when there is no stored name, no existing local file and no remote URL.
        return mName;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public void setDigest(String digest) {
        this.mDigest = digest;
    }

    @Override
    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.mRemoteUrl = remoteUrl;
    }
}
