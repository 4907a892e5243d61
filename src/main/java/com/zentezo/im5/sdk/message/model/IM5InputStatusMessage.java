/*
 * Typing-status content that holds an InputStatus and an optional extra, serialised as JSON using
 * the status's integer value. Values 1 and 2 map to short Chinese digest strings meaning the other
 * party is typing or recording.
 */
package com.zentezo.im5.sdk.message.model;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.sdk.message.InputStatus;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 4, type = IM5MessageType.TYPE_STATUS_INPUTTING)
public class IM5InputStatusMessage implements IM5MsgContent {
    public static final String TAG = "im5.IM5InputStatusMessage";
    public InputStatus status;
    public String      extra;

    public static IM5InputStatusMessage obtain(InputStatus status) {
        IM5InputStatusMessage message = new IM5InputStatusMessage();
        message.setStatus(status);
        return message;
    }

    public IM5InputStatusMessage() {

    }

    @Override
    public boolean decode(String data) {
        try {
            // Empty or null input leaves status and extra unchanged, and decode returns false in
            // every path.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                int tempS = jsonObject.optInt("status");
                status = InputStatus.setValue(tempS);
                // optString yields an empty string, not null, when extra is absent.
                extra = jsonObject.optString("extra");
            }

        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public String encode() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null status is written as 0, and any other status is written through getValue().
            int tempS = status == null ? 0 : status.getValue();
            jsonObject.put("status", tempS);
            // extra is written only when it is non-empty.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
            return JsonUtils2.toJsonString(jsonObject);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        // Returns null only when building the JSON throws.
        return null;
    }

    @Override
    public String getDigest() {
        if (status == null) {
            return null;
        } else {
            // Only values 1 and 2 give a digest; every other value, like a null status, yields
            // null.
            switch (status.getValue()) {
                case 1:
                    return "对方正在输入...";
                case 2:
                    return "对方正在录音...";
                default:
                    return null;
            }
        }

    }

    @Override
    public String getExtra() {
        return this.extra;
    }

    public InputStatus getStatus() {
        return status;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setStatus(InputStatus status) {
        this.status = status;
    }
}
