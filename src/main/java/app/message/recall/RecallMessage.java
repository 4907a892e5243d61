/*
 * Carries a recall notice as IM5 message content and converts it to and from JSON. decode reads
 * the recalled message id and an optional prompt object with its type and text. encode writes back
 * text, extra, msgId and the prompt.
 */
package app.message.recall;

import android.text.TextUtils;

import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.sdk.message.model.IM5MsgContent;
import com.zentezo.im5.sdk.message.model.MessageTag;
import com.dorvinia.lizhifm.lzlogan.Logz;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 0, type = 10001)
@Keep2
public class RecallMessage implements IM5MsgContent {

    public static final String TAG = "RecallMessage";

    public String extra;
    public String text;
    public String msgId;
    public JSONObject prompt;
    public int promptType;
    public String promptMessage;

    @Override
    public boolean decode(String content) {
        try {
            // Empty or null content leaves every field unchanged; optString gives an empty string
            // when msgId is missing.
            if (!TextUtils.isEmpty(content)) {
                JSONObject object = new JSONObject(content);
                msgId = object.optString("msgId");
                prompt = object.optJSONObject("prompt");
                if (prompt != null) {
                    promptType = prompt.optInt("type");
                    // Unlike the opt calls, getString throws when the prompt has no msg. The catch
                    // then keeps the raw content in text, and promptType is already set by that
                    // point.
                    promptMessage = prompt.getString("msg");
                }
            }
        } catch (JSONException e) {
            Logs.e(TAG, e.getMessage());
            this.text = content;
        }
        // Returns false whether parsing succeeded or not.
        return false;
    }

    @Override
    public String encode() {
        try {
            JSONObject object = new JSONObject();
            object.put("text", text);
            if (!TextUtils.isEmpty(extra)) {
                object.put("extra", extra);
            }
            if (!TextUtils.isEmpty(msgId)) {
                object.put("msgId", msgId);
            }
            // promptType and promptMessage are not written separately; they travel inside prompt.
            if (prompt != null) {
                object.put("prompt", prompt);
            }
            return JsonUtils2.stringify(object);
        } catch (JSONException e) {
            Logz.tag(TAG).error(e.getMessage());
        }
        return null;
    }

    @Override
    public String getDigest() {
        return null;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String s) {
        extra = s;
    }

}
