/*
 * Plain-text content holding the text, an optional extra and an optional digest. The digest falls
 * back to the text itself, both when encoding and in getDigest().
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 3, type = IM5MessageType.TYPE_CONTENT_TEXT)
public class IM5TextMessage implements IM5MsgContent {
    public static final String TAG = "im5.IM5TextMessage";

    public String text;
    public String extra;
    public String digest;


    public static IM5TextMessage obtain(String contentText) {
        IM5TextMessage textMessage = new IM5TextMessage();
        textMessage.setText(contentText);
        return textMessage;
    }

    @Override
    public boolean decode(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // optString turns missing keys into empty strings, so a missing digest still falls
                // back to the text later.
                text = jsonObject.optString("text");
                extra = jsonObject.optString("extra");
                digest = jsonObject.optString("digest");
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
            // Input that is not JSON is kept as the raw text, so plain strings still decode.
            text = data;
        }
        // Returns false whether or not parsing succeeded.
        return false;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null text removes the key instead of writing null, as org.json does for null
            // values.
            jsonObject.put("text", text);

            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
            // For example, the text "hi" with no digest encodes as {"text":"hi","digest":"hi"}; if
            // both text and digest are empty, no digest key is written.
            String tmp = TextUtils.isEmpty(digest) ? text : digest;
            if (!TextUtils.isEmpty(tmp)) {
                jsonObject.put("digest", tmp);
            }
            return JsonUtils2.toJsonString(jsonObject);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public String getDigest() {
        return TextUtils.isEmpty(digest) ? this.text : digest;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    public String getText() {
        return this.text;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setText(String text) {
        this.text = text;
    }

}
