/*
 * Decodes the URLs that a web page's JavaScript bridge navigates to and turns them into native
 * work. The authority picks the action. "dispatch_message" asks the page to send its message
 * queue. A "private" URL with a /setresult/ path carries that queue back, Base64-encoded.
 * handleCallMessages parses the queue and posts each "call" message to the handler.
 */
package webview.jsbridge;

import android.util.Base64;

import app.jsbridge.impl.JsBridgeHandler;
import app.jsbridge.impl.JsEvaluator;
import app.common.AppExecutors;
import base.utils.Logger;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class BridgeMessageDispatcher {
    public static final String TYPE_DISPATCH_MESSAGE = "dispatch_message";
    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_CALL = "call";
    public static final String TYPE_CALLBACK = "callback";
    public static final int ACTION_CODE_DISPATCH = 1;
    public static final int ACTION_CODE_PRIVATE = 2;
    public static final String SET_RESULT_PATH_PREFIX = "/setresult/";
    public static final String SCENE_FETCH_QUEUE = "SCENE_FETCHQUEUE";
    public static final String SCENE_HANDLE_MSG = "SCENE_HANDLEMSGFROMLIZHI";
    public static final int CODE_FETCH_QUEUE = 10001;
    public static final int CODE_HANDLE_MSG = 10002;
    public static final HashMap<String, Integer> ACTION_CODES = new HashMap<>();
    public static final HashMap<String, Integer> SCENE_CODES = new HashMap<>();

    static {
        ACTION_CODES.put(TYPE_DISPATCH_MESSAGE, ACTION_CODE_DISPATCH);
        ACTION_CODES.put(TYPE_PRIVATE, ACTION_CODE_PRIVATE);

        SCENE_CODES.put(SCENE_FETCH_QUEUE, CODE_FETCH_QUEUE);
        SCENE_CODES.put(SCENE_HANDLE_MSG, CODE_HANDLE_MSG);
    }


    /**
     * 处理jsbridge 事件分发
     */
    public static void dispatchUrl(final JsBridgeHandler handler, JsEvaluator evaluator, String url) {
        URI uri = URI.create(url);
        // For example, a URL whose authority is "dispatch_message" maps to 1. Any authority
        // missing from the map is ignored.
        Integer code = ACTION_CODES.get(uri.getAuthority());
        if (code == null) {
            return;
        }
        switch (code) {
            case ACTION_CODE_DISPATCH:
                evaluator.injectScript("javascript:LizhiJSBridge._fetchQueue()");
                break;
            case ACTION_CODE_PRIVATE:
                // Example: the path /setresult/SCENE_FETCHQUEUE&<base64> splits into
                // ["SCENE_FETCHQUEUE", "<base64>"]. The scene maps to 10001, so the second part is
                // decoded and handled.
                final String path = uri.getPath();
                if (path != null && path.startsWith(SET_RESULT_PATH_PREFIX)) {
                    // 设置结果给 js
                    evaluator.injectScript("javascript:LizhiJSBridge._continueSetResult()");
                    // 同时会返回 msgs 字段
                    String[] params = path.substring(SET_RESULT_PATH_PREFIX.length()).split("&");
                    // Comparing from the constant side avoids a NullPointerException when the
                    // scene name is unknown and get returns null.
                    if (params.length == 2 && Integer.valueOf(CODE_FETCH_QUEUE).equals(SCENE_CODES.get(params[0]))) {
                        // Flag 0 is Base64.DEFAULT. The bytes become a string in the platform
                        // default charset.
                        String msgsStr = new String(android.util.Base64.decode(params[1], 0));
                        handleCallMessages(handler, msgsStr);
                    }
                }
                break;
        }

    }

    /**
     * strings-arrays 代表  arrays 的结构是[a,b,c] ，a，b，c 相当于对象
     *
     * @param messagesJson strings-arrays
     */
    public static void handleCallMessages(final JsBridgeHandler handler, String messagesJson) {
        try {
            JSONArray messages = new JSONArray(messagesJson);
            for (int i = 0; i < messages.length(); i++) {
                // Each array element is a string that itself holds a JSON object. Messages whose
                // type is not "call" are skipped.
                JSONObject messageObj = new JSONObject(messages.getString(i));
                String msgType = messageObj.getString("__msg_type");
                if (TYPE_CALL.equals(msgType)) {
                    final String func = messageObj.getString("func");
                    final JSONObject params = messageObj.getJSONObject("params");
                    final String callbackId = messageObj.getString("__callback_id");
                    AppExecutors.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // getJSONObject either returns a JSONObject or throws, so the
                            // condition is always false and JsonUtils2 serializes the params.
                            handler.handleJsCall(func, !(params instanceof JSONObject) ? params.toString() : JsonUtils2.toString(params), callbackId);
                        }
                    });

                }
            }
        } catch (JSONException e) {
            // One malformed message ends the loop. Calls posted before it still run, and the
            // messages after it are dropped.
            Logger.e(e);
        }
    }


}
