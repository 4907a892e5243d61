/*
 * Voice content that adds a duration field to the shared media JSON, reading and writing it around
 * the parent's encode and decode.
 */
package com.zentezo.im5.sdk.message.model;

import com.zentezo.im5.mlog.Logs;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
@MessageTag(flag = 3, type = IM5MessageType.TYPE_CONTENT_VOICE)
public class IM5VoiceMessage extends MediaMessageContent {
    public static final String TAG = "im5.IM5VoiceMessage";
    public int duration;

    public static IM5VoiceMessage obtain(String localPath, int duration) {
        IM5VoiceMessage mMessage = new IM5VoiceMessage();
        mMessage.setLocalPath(localPath);
        mMessage.setDuration(duration);
        return mMessage;
    }

    @Override
    public boolean decode(String data) {

        try {


            JSONObject jsonObject = new JSONObject(data);
            // A missing duration reads as 0.
            duration = jsonObject.optInt("duration");

            // The parsed object is serialised again and passed to the parent, which reads the
            // common media keys from it.
            return super.decode(JsonUtils2.toJsonString(jsonObject));
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }

        // Reached only when the data is not valid JSON, in which case the parent gets the raw
        // input.
        return super.decode(data);
    }

    @Override
    public String encode() {
        String json = super.encode();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The parent's JSON is the base, so duration is added next to its media keys.
            jsonObject.put("duration", duration);

            json = JsonUtils2.toJsonString(jsonObject);
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
        }
        return json;
    }

    public int getDuration() {
        return duration;
    }


    public void setDuration(int second) {
        this.duration = second;
    }
}
