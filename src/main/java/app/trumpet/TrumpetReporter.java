/*
 * Reports two analytics events through the default SensorsTracker: TrumpetSend when a trumpet is
 * sent and TrumpetResult with the outcome. Each event carries a type taken from the chat room
 * session's shout-words config: "1" when its send count is above zero, and "2" when the config is
 * null or the count is zero or less. A JSONException while building the payload is logged, and
 * that event is then not tracked.
 */
package app.trumpet;

import com.alletec.redmarch.home.chatroom.model.ChatRoomSession;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.sensors.SensorsTracker;
import app.chatroom.shoutwords.ShoutWordsConfig;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * 喇叭 上报都在这
 */
public final class TrumpetReporter {
    public static final TrumpetReporter INSTANCE = new TrumpetReporter();

    // 喇叭发送
    public static final String SEND_ACTION = "TrumpetSend";
    // 发送结果上报
    public static final String RESULT_ACTION = "TrumpetResult";

    public static final String KEY_TYPE = "type";
    public static final String KEY_IS_SUCCESS = "is_success";
    public static final String KEY_FAIL_REASON = "fail_reason";

    public static final String TYPE_IN_ROOM = "1";
    public static final String TYPE_NOT_IN_ROOM = "2";

    /**
     * 发送后的上报
     *
     * @param reason    失败原因
     */
    public final void reportResult(boolean isSuccess, @Nullable String reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            ShoutWordsConfig config = ChatRoomSession.Companion.getShoutWordsConfig();
            if ((config != null ? config.getShoutWordsSendCount() : 0)
                    > 0) {
                // The key is written as the literal "type", which equals KEY_TYPE.
                jsonObject.put("type", TYPE_IN_ROOM);
            } else {
                jsonObject.put("type", TYPE_NOT_IN_ROOM);
            }
            jsonObject.put(KEY_IS_SUCCESS, isSuccess).put(KEY_FAIL_REASON, reason);
            SensorsTracker.getDefault().track(RESULT_ACTION, jsonObject);
        } catch (JSONException e) {
            Logz.info(e);
        }
    }


    /**
     * 发送喇叭上报
     */
    public final void reportSend() {
        try {
            JSONObject jsonObject = new JSONObject();
            ShoutWordsConfig config = ChatRoomSession.Companion.getShoutWordsConfig();
            // With a config whose send count is 3 the event gets type "1"; a count of 0 gives "2".
            if ((config != null ? config.getShoutWordsSendCount() : 0)
                    > 0) {
                jsonObject.put("type", TYPE_IN_ROOM);
            } else {
                jsonObject.put("type", TYPE_NOT_IN_ROOM);
            }
            SensorsTracker.getDefault().track(SEND_ACTION, jsonObject);

        } catch (JSONException e) {
            Logz.info(e);
        }
    }
}
