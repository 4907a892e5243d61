/*
 * Routes bridge URLs loaded by a web page to native code. handleUrl switches on the URL authority:
 * dispatch_message asks the page to flush its call queue, and private with a /setresult/ path
 * brings that payload back as scene&base64. dispatchCalls parses the decoded queue as a JSON array
 * and passes each call entry to JsFunctionBridge.invoke. The static maps turn these strings into
 * the integer codes that the switches use.
 */
package app.webview.bridge;

import android.content.Context;
import android.util.Base64;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import java.net.URI;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS-Native交互入口
 */
public class JsBridgeRouter {

    public static final String MSG_DISPATCH_MESSAGE = "dispatch_message";
    public static final String MSG_CALL = "call";
    public static final String MSG_CALLBACK = "callback";
    public static final String MSG_PRIVATE = "private";
    public static final int TYPE_DISPATCH = 1;
    public static final int TYPE_PRIVATE = 2;
    /** 该路径后的消息体需要base64解码 */
    public static final String SETRESULT_PREFIX = "/setresult/";

    public static final String SCENE_FETCH_QUEUE = "SCENE_FETCHQUEUE";
    public static final String SCENE_HANDLE_MSG = "SCENE_HANDLEMSGFROMLIZHI";

    public static final int CODE_FETCH_QUEUE    = 10001;
    public static final int CODE_HANDLE_MSG = 10002;

    public static final HashMap<String, Integer> dispatchTypes = new HashMap<String,Integer>();
    public static final HashMap<String, Integer> sceneCodes = new HashMap<String,Integer>();

    static {
        dispatchTypes.put(MSG_DISPATCH_MESSAGE, TYPE_DISPATCH);
        dispatchTypes.put(MSG_PRIVATE, TYPE_PRIVATE);

        sceneCodes.put(SCENE_FETCH_QUEUE, CODE_FETCH_QUEUE);
        sceneCodes.put(SCENE_HANDLE_MSG, CODE_HANDLE_MSG);
    }


    public static void handleUrl(Context context, final LWebView webView, JsEvaluator evaluator, String url) {
        URI uri = URI.create(url);
        String scheme = uri.getAuthority();
        Integer type = dispatchTypes.get(scheme);
        Logz.info("JSBridge url = %s, index = %s", url, type);
        if (type == null) return;
        switch (type) {
            case TYPE_DISPATCH:
                // The page answers later with a private /setresult/SCENE_FETCHQUEUE URL.
                evaluator.loadUrl("javascript:LizhiJSBridge._fetchQueue()");
                break;

            case TYPE_PRIVATE:
                String path = uri.getPath();
                if (path != null && path.startsWith(SETRESULT_PREFIX)) {
                    Logz.verbose("JSBridge call _continueSetResult ");
                    // Issued before the scene and body are checked, so it runs for every setresult
                    // URL.
                    evaluator.loadUrl("javascript:LizhiJSBridge._continueSetResult()");
                    // For /setresult/SCENE_FETCHQUEUE&<base64> the parts are the scene key and the
                    // encoded body. Any other part count is ignored.
                    String[] parts = path.substring(SETRESULT_PREFIX.length()).split("&");
                    if (parts.length == 2) {
                        Integer code = sceneCodes.get(parts[0]);
                        if (code == null) return;
                        switch (code) {
                            case CODE_FETCH_QUEUE:
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input, and that exception is not caught here. new String decodes
                                // the bytes with the platform default charset.
                                dispatchCalls(context, webView, evaluator, new String(Base64.decode(parts[1], Base64.DEFAULT)));
                                break;

                            case CODE_HANDLE_MSG:
                                handleLizhiMessage(context, webView, evaluator, new String(Base64.decode(parts[1], Base64.DEFAULT)));
                                break;
                        }
                    }
                }
                break;
        }
    }


    public static void dispatchCalls(Context context, LWebView webView, JsEvaluator evaluator, String callString) {
        try {
            JSONArray calls = new JSONArray(callString);
            for (int i = 0; i < calls.length(); i++) {
                // Elements may be nested objects or strings holding JSON, because getString
                // returns an object's JSON text. A missing __msg_type, or a JSONException from
                // invoke, ends the loop and skips the rest of the batch.
                JSONObject call = new JSONObject(calls.getString(i));
                String msgType = call.getString("__msg_type");
                if (MSG_CALL.equals(msgType)) {
                    JsFunctionBridge.invoke(context, webView, evaluator, call);
                }

            }
        } catch (JSONException e) {
            Logz.error(e);
        }
    }


    public static void handleLizhiMessage(Context context, LWebView webView, JsEvaluator evaluator, String messageString) {
    }
}
