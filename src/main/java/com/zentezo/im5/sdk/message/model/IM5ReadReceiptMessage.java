/*
 * Read-receipt content that carries a list of server message ID strings under the "msg" key, plus
 * an optional extra. The list is encoded as a JSON array and decoded back into a list through
 * Gson.
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentezo.im5.mlog.Logs;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 4, type = IM5MessageType.TYPE_NOTIFY_READ_RECEIPT)
public class IM5ReadReceiptMessage implements IM5MsgContent {
    public static final String TAG = "im5.IM5ReadReceiptMessage";

    public List<String> serMsgIdList;

    public String extra;

    public IM5ReadReceiptMessage() {
    }

    public static IM5ReadReceiptMessage obtain(List<String> serMsgIdList) {
        IM5ReadReceiptMessage readReceiptMessage = new IM5ReadReceiptMessage();
        readReceiptMessage.setSerMsgIdList(serMsgIdList);
        return readReceiptMessage;
    }

    @Override
    public boolean decode(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                // optString returns a JSON array as its text, which Gson then parses into a
                // List<String>. If "msg" is absent, the text is empty and Gson returns null, so
                // the list becomes null.
                String msgs = jsonObject.optString("msg");
                serMsgIdList = new Gson().fromJson(msgs, new TypeToken<List<String>>() {
                }.getType());
                // A missing extra decodes as an empty string, not null.
                extra = jsonObject.optString("extra");
            }

        } catch (JSONException e) {
            Logs.e(TAG, "decode() JSONException:" + e.getMessage());
        }
        // Always returns false, whether or not parsing succeeded.
        return false;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The list becomes a JSON array; for example, the IDs "a" and "b" give
            // {"msg":["a","b"]}.
            jsonObject.put("msg", new JSONArray(serMsgIdList));
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }

            return JsonUtils2.toJsonString(jsonObject);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public String getDigest() {
        // Read receipts have no digest text.
        return null;
    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    public List<String> getSerMsgIdList() {
        return serMsgIdList;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSerMsgIdList(List<String> serMsgIdList) {
        this.serMsgIdList = serMsgIdList;
    }
}
