/*
 * Recall notice that records which message was recalled, by its ID, type and creation time, along
 * with the recall time, all as longs in JSON. The digest is kept only in memory and falls back to
 * a fixed Chinese "recalled a message" text. extra is not supported: the getter returns null and
 * the setter ignores its argument.
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 1, type = IM5MessageType.TYPE_NOTIFY_RECALLMESSAGE)
public class IM5RecallMessage implements IM5MsgContent {
    public final static String TAG = "im5.IM5RecallMessage";
    public long   orgType;
    public long   orgMsgId;
    public long   orgCreateTime;
    public String digest;
    public long rcTime;

    public IM5RecallMessage() {
    }

    @Override
    public boolean decode(String data) {
        try {
            // Missing keys read as 0 through optLong, and empty or null input leaves all fields as
            // they were.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObj = new JSONObject(data);
                orgMsgId = jsonObj.optLong("orgMsgId");
                orgCreateTime = jsonObj.optLong("orgCreateTime");
                orgType = jsonObj.optLong("orgType");
                rcTime = jsonObj.optLong("rcTime");
            }
            // Among these content types, only this decode reports success, and it does so even for
            // empty input; false means the JSON could not be parsed.
            return true;
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return false;
    }


    @Override
    public String encode() {
        try {
            JSONObject jsonObj = new JSONObject();
            // digest is not written, so a freshly decoded copy shows the default digest text.
            jsonObj.put("orgMsgId", orgMsgId);
            jsonObj.put("orgCreateTime", orgCreateTime);
            jsonObj.put("orgType", orgType);
            jsonObj.put("rcTime", rcTime);
            return JsonUtils2.toJsonString(jsonObj);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        // Returns null only when building the JSON throws.
        return null;
    }

    @Override
    public String getDigest() {
        if (TextUtils.isEmpty(digest)) {
            return "撤回一条消息";
        } else {
            return this.digest;
        }
    }

    @Override
    public String getExtra() {
        return null;
    }

    public long getOrgCreateTime() {
        return orgCreateTime;
    }

    public long getOrgMsgId() {
        return orgMsgId;
    }

    public long getOrgType() {
        return orgType;
    }

    public long getRcTime() {
        return rcTime;
    }

    @Override
    public void setExtra(String extra) {

    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setOrgCreateTime(long orgCreateTime) {
        this.orgCreateTime = orgCreateTime;
    }

    public void setOrgMsgId(long orgMsgId) {
        this.orgMsgId = orgMsgId;
    }

    public void setOrgType(long orgType) {
        this.orgType = orgType;
    }

    public void setRcTime(long rcTime) {
        this.rcTime = rcTime;
    }
}
