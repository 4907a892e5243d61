/*
 * Message content that adds an integer duration and a digest string to the fields the media base
 * class serializes. encode takes the base class's JSON, adds both fields and serializes it again.
 * decode lets the base class read the same JSON, then reads the two fields back, falling back to 0
 * and an empty string when a key is absent.
 */
package app.chat.message;

import com.zentezo.im5.sdk.message.model.MediaMessageContent;
import com.zentezo.im5.sdk.message.model.MessageTag;

import app.im.util.IM5Logger;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@MessageTag(flag = 3, type = 2)
@Keep2
public final class ImageMessageContent extends MediaMessageContent {
    @NotNull
    public String extra = "";
    public int duration ;

    @NotNull
    public String digest = "[图片]";

    @Override
    @NotNull
    public String getDigest() {
        return this.digest;
    }

    @Override
    public void setDigest(@NotNull String digest) {
        this.digest = digest;
    }


    @Override
    public boolean decode(@Nullable String json) {
        super.decode(json);
        try {
            // Malformed json makes the JSONObject constructor throw. The exception is only logged,
            // so duration and digest keep their previous values.
            JSONObject jsonObject = new JSONObject(json);
            int duration = jsonObject.optInt("duration");
            this.duration=duration;
            // A missing digest key yields an empty string, which replaces the default placeholder
            // digest.
            String digest = jsonObject.optString("digest");
            this.digest = digest;
        } catch (Exception e) {
            IM5Logger.instance.logInfo(e);
        }
        return false;
    }

    @NotNull
    @Override
    public String encode() {
        try {
            String encode = super.encode();
            JSONObject jsonObject = new JSONObject(encode);
            jsonObject.put("duration", duration);
            jsonObject.put("digest", digest);
            String json = JsonUtils2.toJsonString(jsonObject);
            return json;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    @NotNull
    public String getExtra() {
        return this.extra;
    }

    @Override
    public void setExtra(@Nullable String extra) {
        // A null extra is ignored, so the field keeps its last non-null value.
        if (extra != null) {
            this.extra = extra;
        }
    }

    // Passes checked exceptions such as JSONException on unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
